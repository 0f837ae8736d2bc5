// Stands in for Firebase ML Kit's FirebaseNaturalLanguage (legacy firebase-ml-natural-language,
// not served). Its language identification hands on to com.optimaize.languagedetector.
package com.google.firebase.ml.naturallanguage;

import com.google.firebase.ml.naturallanguage.languageid.FirebaseLanguageIdentification;

public class FirebaseNaturalLanguage {
    private static final FirebaseNaturalLanguage INSTANCE = new FirebaseNaturalLanguage();

    private FirebaseNaturalLanguage() {
    }

    public static FirebaseNaturalLanguage getInstance() {
        return INSTANCE;
    }

    public FirebaseLanguageIdentification getLanguageIdentification() {
        return FirebaseLanguageIdentification.withDefaultThreshold();
    }
}
