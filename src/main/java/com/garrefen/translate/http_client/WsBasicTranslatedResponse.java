/*
 * Gson model for getTranslatedText replies: status, message, a string status code, remaining and
 * daily character counts as strings, a plan flag and the WsTranslationsData payload.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsBasicTranslatedResponse {

    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("status_code")
    @Expose
    public String status_code;

    @SerializedName("remainingTextCount")
    @Expose
    public String remainingTextCount;

    @SerializedName("perDayLimitCharacterCount")
    @Expose
    public String perDayLimitCharacterCount;

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("userHasPlan")
    @Expose
    public boolean userHasPlan;

    @SerializedName("data")
    @Expose
    public WsTranslationsData data;

}
