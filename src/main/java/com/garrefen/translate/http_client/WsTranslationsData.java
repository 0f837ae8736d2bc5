/*
 * Holds the translations array of a reply as a list, or null when that key is absent.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WsTranslationsData {

    @SerializedName("translations")
    @Expose
    public List<WsTranslationDataDetails> translations = null;
}
