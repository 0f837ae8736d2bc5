/*
 * Mutable holder pairing a language name with a phrase in that language; both fields stay null
 * until set.
 */
package com.garrefen.translate.Pojo;

public class Category {

    private String languageName;
    private String languagePhrase;

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguagePhrase() {
        return languagePhrase;
    }

    public void setLanguagePhrase(String languagePhrase) {
        this.languagePhrase = languagePhrase;
    }

}
