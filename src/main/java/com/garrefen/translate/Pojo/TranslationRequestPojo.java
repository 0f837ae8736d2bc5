/*
 * Pairs a request time with its word count; the no-argument constructor leaves both at 0.
 */
package com.garrefen.translate.Pojo;

public class TranslationRequestPojo {

    public long requestTime;
    public int wordCount;

    public TranslationRequestPojo() {
    }

    public TranslationRequestPojo(long requestTime, int wordCount) {
        this.requestTime = requestTime;
        this.wordCount = wordCount;
    }
}
