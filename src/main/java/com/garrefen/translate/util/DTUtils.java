/*
 * Reports connectivity, hides the soft keyboard, sorts languages by their displayed name, and
 * builds the language picker lists. Every RECENT_ builder goes through recentAndAll. recentAndAll
 * takes the block from recentBlock: the recent languages minus the one whose displayed name
 * matches the other side's, placed between two header entries. It then appends every language of
 * the full list not already in that block. The three-argument phrase book overloads first narrow
 * the stored recents with retained. GET_RECENT_LANGUAGES_SYSTEM_SUPPORTED returns only the block,
 * with no full list after it.
 */
package com.garrefen.translate.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Static helpers shared by the phone and the watch screens: network state, keyboard, and the
 * language lists shown by the pickers (recent languages first, then every language).
 */
public class DTUtils {

    /**
     * True only when there is an active network that reports itself connected; a missing
     * ConnectivityManager or no active network both give false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View that is attached to no window stands in, so the call
        // still gets a token, which is then null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sorted by the name shown in the app's language.
     */
    public static ArrayList<LanguagePojo> sortLanguageArray(Context context, ArrayList<LanguagePojo> languages) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<LanguagePojo> sorted = new ArrayList<>(languages);
        // The collator uses the first locale of the current configuration, so accented or
        // non-Latin names sort as that language orders them rather than by raw character codes.
        Collator collator = Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
        Collections.sort(sorted, (a, b) -> collator.compare(a.getLanguageName(context), b.getLanguageName(context)));
        return sorted;
    }

    public static LanguagePojo createHeader(String headerName) {
        return new LanguagePojo(headerName);
    }

    /**
     * otherLanguageName is dropped from the recent block only; it still appears among the full
     * languages that follow.
     */
    public static ArrayList<LanguagePojo> RECENT_SOURCE_LANUGAGES(Context context, ArrayList<LanguagePojo> allLanguages, String otherLanguageName) {
        return recentAndAll(context, SPUser.GET_RECENT_SOURCE_LANGUAGES(context), allLanguages, otherLanguageName);
    }

    public static ArrayList<LanguagePojo> RECENT_TARGET_LANUGAGES(Context context, ArrayList<LanguagePojo> allLanguages, String otherLanguageName) {
        return recentAndAll(context, SPUser.GET_RECENT_TARGET_LANGUAGES(context), allLanguages, otherLanguageName);
    }

    /**
     * The caller's recents are used as given; unlike the three-argument overload, they are not cut
     * down to the phrase book languages.
     */
    public static ArrayList<LanguagePojo> RECENT_SOURCE_LANUGAGES_PHRASEBOOK(Context context, ArrayList<LanguagePojo> recentLanguages, ArrayList<LanguagePojo> phrasebookLanguages, String otherLanguageName) {
        return recentAndAll(context, recentLanguages, phrasebookLanguages, otherLanguageName);
    }

    public static ArrayList<LanguagePojo> RECENT_TARGET_LANUGAGES_PHRASEBOOK(Context context, ArrayList<LanguagePojo> recentLanguages, ArrayList<LanguagePojo> phrasebookLanguages, String otherLanguageName) {
        return recentAndAll(context, recentLanguages, phrasebookLanguages, otherLanguageName);
    }

    /**
     * The phrase book's recents are the stored recents that the phrase book holds.
     */
    public static ArrayList<LanguagePojo> RECENT_SOURCE_LANUGAGES_PHRASEBOOK(Context context, ArrayList<LanguagePojo> phrasebookLanguages, String otherLanguageName) {
        // retained keeps only the stored recents that equal a phrase book entry, in their stored
        // order.
        return recentAndAll(context, retained(SPUser.GET_RECENT_SOURCE_LANGUAGES(context), phrasebookLanguages), phrasebookLanguages, otherLanguageName);
    }

    public static ArrayList<LanguagePojo> RECENT_TARGET_LANUGAGES_PHRASEBOOK(Context context, ArrayList<LanguagePojo> phrasebookLanguages, String otherLanguageName) {
        return recentAndAll(context, retained(SPUser.GET_RECENT_TARGET_LANGUAGES(context), phrasebookLanguages), phrasebookLanguages, otherLanguageName);
    }

    /**
     * Only the recent block: the recents that both speech engines support, less the other side's
     * language, between the two headers; empty when none is left.
     */
    public static ArrayList<LanguagePojo> GET_RECENT_LANGUAGES_SYSTEM_SUPPORTED(TextToSpeech tts, Activity activity, ArrayList<LanguagePojo> recentLanguages, ArrayList<LanguagePojo> supportedLanguages, String otherLanguageName) {
        // The recents are cut down to those equal to an entry of supportedLanguages before the
        // block is built.
        return recentBlock(activity, retained(recentLanguages, supportedLanguages), otherLanguageName);
    }

    private static ArrayList<LanguagePojo> retained(ArrayList<LanguagePojo> languages, ArrayList<LanguagePojo> kept) {
        // A null list gives an empty copy, so retainAll never runs on null and the block comes
        // back empty; the copy leaves the caller's list untouched.
        ArrayList<LanguagePojo> result = languages == null ? new ArrayList<>() : new ArrayList<>(languages);
        result.retainAll(kept);
        return result;
    }

    private static ArrayList<LanguagePojo> recentBlock(Context context, ArrayList<LanguagePojo> recentLanguages, String otherLanguageName) {
        ArrayList<LanguagePojo> block = new ArrayList<>();
        if (recentLanguages != null) {
            for (LanguagePojo language : recentLanguages) {
                // The match is by displayed name ignoring case, not by equals, so getLanguageName
                // must give a non-null name for every recent entry.
                if (!language.getLanguageName(context).equalsIgnoreCase(otherLanguageName)) {
                    block.add(language);
                }
            }
        }
        // Headers are added only when a recent survives, so an empty block has no headers.
        // Example: recents [French, German] with the other side French gives [recent header,
        // German, languages header].
        if (!block.isEmpty()) {
            block.add(0, createHeader(context.getString(R.string.recent_languages)));
            block.add(createHeader(context.getString(R.string.langugaes)));
        }
        return block;
    }

    /**
     * A header, the recent languages less the other side's, a header, then every other language;
     * with no recents, just the languages.
     */
    private static ArrayList<LanguagePojo> recentAndAll(Context context, ArrayList<LanguagePojo> recentLanguages, ArrayList<LanguagePojo> allLanguages, String otherLanguageName) {
        ArrayList<LanguagePojo> result = recentBlock(context, recentLanguages, otherLanguageName);
        // removeAll works by equals on a copy of the full list, so each recent shown above appears
        // once. Languages filtered out of the block, such as the other side's, keep their place
        // here. Example: all [English, French, German], recents [French, German], other French
        // gives [header, German, header, English, French].
        ArrayList<LanguagePojo> rest = new ArrayList<>(allLanguages);
        rest.removeAll(result);
        result.addAll(rest);
        return result;
    }
}
