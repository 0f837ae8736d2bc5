package com.garrefen.translate.Pojo;

/**
 * One row of a phrase list: the phrase in the source and target languages, and the text spoken.
 */
public class PhraseListItems {

    private String sourceText = "";
    private String targetText = "";
    private String voiceText = "";

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
