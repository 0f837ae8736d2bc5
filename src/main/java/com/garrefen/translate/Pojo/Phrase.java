package com.garrefen.translate.Pojo;

/**
 * One language's text of a phrase: the language code and the text.
 */
public class Phrase {

    private String language;
    private String text;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
