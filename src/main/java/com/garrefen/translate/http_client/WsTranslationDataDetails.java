/*
 * Holds one translated string and the source language the service detected, both bound by Gson
 * from camelCase JSON keys.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsTranslationDataDetails {

    @SerializedName("translatedText")
    @Expose
    public String translatedText;
    @SerializedName("detectedSourceLanguage")
    @Expose
    public String detectedSourceLanguage;
}
