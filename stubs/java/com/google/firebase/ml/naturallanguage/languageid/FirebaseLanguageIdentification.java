// Stands in for Firebase ML Kit's language identification (legacy firebase-ml-natural-language,
// not served). It asks com.optimaize.languagedetector 0.6 (served) off the main thread and answers
// with the language subtag of the most likely language if its probability reaches the ML Kit
// default threshold of 0.5, else "und".
package com.google.firebase.ml.naturallanguage.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseLanguageIdentification {
    public static final String UNDETERMINED_LANGUAGE_CODE = "und";
    private static final float DEFAULT_THRESHOLD = 0.5f;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "language-id");
        t.setDaemon(true);
        return t;
    });
    private static LanguageDetector detector;
    private static TextObjectFactory textFactory;

    private final float threshold;

    private FirebaseLanguageIdentification(float threshold) {
        this.threshold = threshold;
    }

    public static FirebaseLanguageIdentification withDefaultThreshold() {
        return new FirebaseLanguageIdentification(DEFAULT_THRESHOLD);
    }

    public Task<String> identifyLanguage(final String text) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(identify(text));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private String identify(String text) throws IOException {
        if (text == null || text.trim().isEmpty()) return UNDETERMINED_LANGUAGE_CODE;
        List<DetectedLanguage> found = detector().getProbabilities(textFactory.forText(text));
        if (found.isEmpty() || found.get(0).getProbability() < threshold) {
            return UNDETERMINED_LANGUAGE_CODE;
        }
        // ML Kit answers "zh", not the "zh-CN" / "zh-TW" of the detector's profiles.
        return found.get(0).getLocale().getLanguage();
    }

    /** Built once, on first use, on the worker thread. */
    private static LanguageDetector detector() throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
            textFactory = CommonTextObjectFactories.forDetectingShortCleanText();
        }
        return detector;
    }
}
