// Stand-in for the app's web service: getTranslatedText. Machine translation can't be had here, so
// this is a plain word-by-word translation over data/dictionary.json (unknown words are kept), with
// the real daily character quota of the caller's plan, per user or per guest device.
package com.garrefen.translate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MachineTranslation {

    /** A run of word characters, or of anything else (spaces, punctuation). */
    private static final class Tok {
        final String text;
        final boolean word;

        Tok(String text, boolean word) {
            this.text = text;
            this.word = word;
        }
    }

    private final StubServer server;
    private final List<String> languages = new ArrayList<>();
    /** entries.get(i)[language index] = accepted forms, the first being the one written out. */
    private final List<String[][]> entries = new ArrayList<>();
    /** language -> lower-cased form -> entry index (the first entry wins). */
    private final Map<String, Map<String, Integer>> index = new HashMap<>();
    private final Map<String, Integer> longestForm = new HashMap<>();
    /** quota key -> {epoch day, characters used that day} */
    private final Map<String, long[]> usage = new HashMap<>();

    MachineTranslation(StubServer server) {
        this.server = server;
        load();
    }

    void reset() {
        usage.clear();
    }

    static String userKey(String userId) {
        return "user:" + userId;
    }

    static String deviceKey(String deviceId) {
        return "device:" + deviceId;
    }

    int usedToday(String key) {
        long[] u = usage.get(key);
        return u == null || u[0] != LocalDate.now().toEpochDay() ? 0 : (int) u[1];
    }

    // ------------------------------------------------------------------ endpoint

    JsonObject translate(StubServer.Request r) {
        String key;
        Plans.Plan plan;
        String userId = r.get("unique_user_id");
        if (r.get("is_user_registered").equals("1") && !userId.isEmpty()) {
            if (server.accounts.active(userId) == null) {
                return reply(false, "400", "User not found. Please log in again.", null, null, null);
            }
            key = userKey(userId);
            plan = server.plans.currentPlan(userId);
        } else {
            if (r.get("device_id").isEmpty()) {
                return reply(false, "400", "The device id is missing.", null, null, null);
            }
            key = deviceKey(r.get("device_id"));
            plan = server.plans.freePlan();
        }
        int used = usedToday(key);
        String text = r.raw("text");
        String target = code(r.get("target_language"));
        if (text.trim().isEmpty()) {
            return reply(false, "400", "Please enter some text to translate.", plan, used, null);
        }
        if (target == null) {
            return reply(false, "400", "The target language is not supported.", plan, used, null);
        }
        int count;
        try {
            count = Integer.parseInt(r.get("character_count"));
        } catch (NumberFormatException e) {
            count = text.trim().length();
        }
        count = Math.max(count, 0);
        if (used + count > plan.dailyLimit) {
            return reply(false, "200", "You have reached your daily limit of " + plan.dailyLimit
                    + " characters. Upgrade your plan or try again tomorrow.", plan, used, null);
        }
        List<Tok> toks = tokenize(text);
        String source = detect(toks, code(r.get("source_language")));
        String translated = source.equals(target) ? text : render(toks, source, target, new int[1]);
        used += count;
        usage.put(key, new long[]{LocalDate.now().toEpochDay(), used});
        JsonObject detail = new JsonObject();
        detail.addProperty("translatedText", translated);
        detail.addProperty("detectedSourceLanguage", source);
        return reply(true, "200", "Translated.", plan, used, detail);
    }

    private static JsonObject reply(boolean ok, String code, String message, Plans.Plan plan, Integer used, JsonObject detail) {
        JsonObject o = ok ? StubServer.ok(message) : StubServer.fail(message);
        o.addProperty("status_code", code);
        o.addProperty("remainingTextCount", plan == null ? "" : String.valueOf(Math.max(0, plan.dailyLimit - used)));
        o.addProperty("perDayLimitCharacterCount", plan == null ? "" : String.valueOf(plan.dailyLimit));
        o.addProperty("userHasPlan", plan != null && !plan.free());
        JsonArray list = new JsonArray();
        if (detail != null) {
            list.add(detail);
        }
        JsonObject data = new JsonObject();
        data.add("translations", list);
        o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------ dictionary

    private void load() {
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(server.dataDir.resolve("dictionary.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read dictionary.json in " + server.dataDir, e);
        }
        for (JsonElement l : root.getAsJsonArray("languages")) {
            languages.add(l.getAsString());
            index.put(l.getAsString(), new HashMap<>());
            longestForm.put(l.getAsString(), 1);
        }
        for (JsonElement row : root.getAsJsonArray("entries")) {
            JsonArray cells = row.getAsJsonArray();
            String[][] entry = new String[languages.size()][];
            for (int li = 0; li < languages.size(); li++) {
                String lang = languages.get(li);
                entry[li] = cells.get(li).getAsString().split("\\|");
                for (String form : entry[li]) {
                    String k = normal(form);
                    index.get(lang).putIfAbsent(k, entries.size());
                    longestForm.merge(lang, k.length(), Math::max);
                }
            }
            entries.add(entry);
        }
    }

    /** A supported language code for a sent one ("zh", "zh-cn" -> "zh-CN"); null when unsupported. */
    private String code(String sent) {
        if (sent == null || sent.isEmpty()) {
            return null;
        }
        for (String l : languages) {
            if (l.equalsIgnoreCase(sent)) {
                return l;
            }
        }
        String base = sent.split("[-_]")[0];
        for (String l : languages) {
            if (l.split("-")[0].equalsIgnoreCase(base)) {
                return l;
            }
        }
        return null;
    }

    /** The stated source, unless the dictionary knows more of the text in another language (or none was stated). */
    private String detect(List<Tok> toks, String stated) {
        String best = stated;
        int bestScore = stated == null ? 0 : score(toks, stated);
        for (String l : languages) {
            int s = score(toks, l);
            if (s > bestScore) {
                best = l;
                bestScore = s;
            }
        }
        return best != null ? best : languages.get(0);
    }

    private int score(List<Tok> toks, String lang) {
        int[] matched = new int[1];
        render(toks, lang, lang, matched);
        return matched[0];
    }

    // ------------------------------------------------------------------ word-by-word translation

    /** Translates token by token; matched[0] receives how much of the text the dictionary knew. */
    private String render(List<Tok> toks, String src, String tgt, int[] matched) {
        Map<String, Integer> forms = index.get(src);
        int srcIndex = languages.indexOf(src);
        int tgtIndex = languages.indexOf(tgt);
        List<Tok> out = new ArrayList<>();
        boolean sentenceStart = true;
        int i = 0;
        while (i < toks.size()) {
            Tok t = toks.get(i);
            if (!t.word) {
                out.add(t);
                if (t.text.matches(".*[.!?¡¿。！？\\n].*")) {
                    sentenceStart = true;
                }
                i++;
                continue;
            }
            // Longest phrase of up to four words separated only by spaces.
            List<Integer> wordAt = new ArrayList<>();
            wordAt.add(i);
            for (int j = i + 1; j + 1 < toks.size() && wordAt.size() < 4; j += 2) {
                if (!toks.get(j).text.isBlank() || !toks.get(j + 1).word) {
                    break;
                }
                wordAt.add(j + 1);
            }
            boolean done = false;
            for (int k = wordAt.size(); k >= 1 && !done; k--) {
                StringBuilder phrase = new StringBuilder();
                for (int w = 0; w < k; w++) {
                    phrase.append(w == 0 ? "" : " ").append(toks.get(wordAt.get(w)).text);
                }
                Integer e = forms.get(normal(phrase.toString()));
                if (e != null) {
                    out.add(new Tok(cased(t.text, entries.get(e)[tgtIndex][0], sentenceStart), true));
                    matched[0] += k;
                    i = wordAt.get(k - 1) + 1;
                    done = true;
                }
            }
            if (!done) {
                if (t.text.codePoints().anyMatch(MachineTranslation::unspaced)) {
                    segment(t.text, forms, srcIndex, tgtIndex, out, matched, sentenceStart);
                } else {
                    out.add(t);
                }
                i++;
            }
            sentenceStart = false;
        }
        return join(out, tgt);
    }

    /** Greedy longest-match of a run written without spaces (Chinese, Japanese). */
    private void segment(String run, Map<String, Integer> forms, int srcIndex, int tgtIndex, List<Tok> out, int[] matched,
                         boolean sentenceStart) {
        int longest = longestForm.get(languages.get(srcIndex));
        StringBuilder unknown = new StringBuilder();
        int p = 0;
        boolean first = true;
        while (p < run.length()) {
            Integer hit = null;
            int len = Math.min(longest, run.length() - p);
            for (; len >= 1; len--) {
                hit = forms.get(normal(run.substring(p, p + len)));
                if (hit != null) {
                    break;
                }
            }
            if (hit == null) {
                unknown.append(run.charAt(p));
                p++;
                continue;
            }
            if (unknown.length() > 0) {
                first = addSegment(out, unknown.toString(), first);
                unknown.setLength(0);
            }
            String form = entries.get(hit)[tgtIndex][0];
            first = addSegment(out, p == 0 ? cased(run, form, sentenceStart) : form, first);
            matched[0] += len;
            p += len;
        }
        if (unknown.length() > 0) {
            addSegment(out, unknown.toString(), first);
        }
    }

    private static boolean addSegment(List<Tok> out, String text, boolean first) {
        if (!first) {
            out.add(new Tok(" ", false));
        }
        out.add(new Tok(text, true));
        return false;
    }

    /** Joins the output; Chinese and Japanese drop the spaces between two of their own words. */
    private static String join(List<Tok> out, String tgt) {
        boolean unspacedTarget = tgt.equals("ja") || tgt.startsWith("zh");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < out.size(); i++) {
            Tok t = out.get(i);
            if (unspacedTarget && !t.word && t.text.isBlank() && i > 0 && i + 1 < out.size()) {
                String before = out.get(i - 1).text;
                String after = out.get(i + 1).text;
                if (!before.isEmpty() && !after.isEmpty()
                        && unspaced(before.codePointBefore(before.length())) && unspaced(after.codePointAt(0))) {
                    continue;
                }
            }
            sb.append(t.text);
        }
        return sb.toString();
    }

    /** The target form, capitalised when it starts a sentence whose source word was capitalised. */
    private static String cased(String sourceWord, String form, boolean sentenceStart) {
        int s = sourceWord.codePointAt(0);
        boolean capital = Character.isUpperCase(s) || (Character.isLetter(s) && !Character.isLowerCase(s)); // or a script without case
        if (sentenceStart && capital && Character.isLowerCase(form.codePointAt(0))) {
            int first = form.codePointAt(0);
            return new String(Character.toChars(Character.toUpperCase(first))) + form.substring(Character.charCount(first));
        }
        return form;
    }

    private static List<Tok> tokenize(String s) {
        List<Tok> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean curWord = false;
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            int n = Character.charCount(cp);
            boolean word = wordChar(cp);
            // An apostrophe or hyphen between two letters stays inside the word (aujourd'hui, allez-vous).
            if (!word && (cp == '\'' || cp == '’' || cp == '-') && curWord && cur.length() > 0
                    && i + n < s.length() && wordChar(s.codePointAt(i + n))) {
                word = true;
            }
            if (cur.length() > 0 && word != curWord) {
                toks.add(new Tok(cur.toString(), curWord));
                cur.setLength(0);
            }
            cur.appendCodePoint(cp);
            curWord = word;
            i += n;
        }
        if (cur.length() > 0) {
            toks.add(new Tok(cur.toString(), curWord));
        }
        return toks;
    }

    private static boolean wordChar(int cp) {
        int type = Character.getType(cp);
        return Character.isLetterOrDigit(cp) || type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK || type == Character.ENCLOSING_MARK;
    }

    /** Characters of scripts written without spaces between words. */
    private static boolean unspaced(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || (cp >= 0x3005 && cp <= 0x30FF && Character.isLetter(cp)); // 々, ー
    }

    private static String normal(String s) {
        return s.replace('’', '\'').toLowerCase(Locale.ROOT);
    }
}
