/*
 * Wraps a list of TranslationRequestPojo entries that grows through addRequest.
 */
package com.garrefen.translate.Pojo;

import java.util.ArrayList;

/**
 * Keeps the history of free translation requests.
 */
public class FreeTranslationHistory {
    ArrayList<TranslationRequestPojo> mRequestHistory = new ArrayList<>();

    public ArrayList<TranslationRequestPojo> getHistory() {
        return mRequestHistory;
    }

    /**
     * Swaps in the given list itself, so later addRequest calls append to it, and setting null
     * makes addRequest throw NullPointerException.
     */
    public void setHistory(ArrayList<TranslationRequestPojo> mRequestHistory) {
        this.mRequestHistory = mRequestHistory;
    }

    public void addRequest(TranslationRequestPojo requestPojo){
        mRequestHistory.add(requestPojo);
    }
}
