/*
 * Gson model for one saved card: token, last4, expiry month and year, card type, masked number,
 * verification and expiration date, each as a string.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsCardData {

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("last4")
    @Expose
    public String last4;

    @SerializedName("month")
    @Expose
    public String month;

    @SerializedName("year")
    @Expose
    public String year;

    /**
     * An Object rather than a String, so null or a non-string value still parses.
     */
    @SerializedName("cardholderName")
    @Expose
    public Object cardholderName;

    @SerializedName("cardType")
    @Expose
    public String cardType;

    @SerializedName("maskedNumber")
    @Expose
    public String maskedNumber;

    @SerializedName("verification")
    @Expose
    public String verification;

    @SerializedName("expirationDate")
    @Expose
    public String expirationDate;

}
