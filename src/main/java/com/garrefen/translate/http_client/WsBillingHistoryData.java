/*
 * Gson model for one transaction row in the list that getUserPlanHistory returns through
 * WsDataResponse. Each field has a camelCase Java name while its @SerializedName keeps the
 * server's spelling. tblUserPlanId is an Object; every other field is a String, so amounts and
 * dates stay unparsed text.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsBillingHistoryData {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("user_id")
    @Expose
    public String userId;

    @SerializedName("kind")
    @Expose
    public String kind;

    /**
     * The amount is kept as the server's string; no numeric parsing happens here.
     */
    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("start_date")
    @Expose
    public String startDate;

    @SerializedName("end_date")
    @Expose
    public String endDate;

    @SerializedName("credittoken")
    @Expose
    public String credittoken;

    @SerializedName("created_datetime")
    @Expose
    public String createdDatetime;

    /**
     * Typed Object, so Gson accepts whatever JSON type arrives here: null, a number as Double, a
     * string or a map.
     */
    @SerializedName("tbl_user_plan_id")
    @Expose
    public Object tblUserPlanId;

    @SerializedName("plan_name")
    @Expose
    public String planName;

    @SerializedName("invoice_id")
    @Expose
    public String invoiceId;

    @SerializedName("invoice_number")
    @Expose
    public String invoiceNumber;

    @SerializedName("invoice_url")
    @Expose
    public String invoiceUrl;

    @SerializedName("invoice_amount")
    @Expose
    public String invoiceAmount;

    @SerializedName("transaction_status")
    @Expose
    public String transactionStatus;

    @SerializedName("discount_amount")
    @Expose
    public String discountAmount;

    /**
     * Declared as String, so a nested JSON object under this key makes Gson fail the whole parse.
     */
    @SerializedName("creditCardData")
    @Expose
    public String creditCardData;

    @SerializedName("currencyIsoCode")
    @Expose
    public String currencyIsoCode;

    @SerializedName("paymentMethodToken")
    @Expose
    public String paymentMethodToken;

    /**
     * The key is spelled "subcription_id" and must keep that spelling to match the JSON.
     */
    @SerializedName("subcription_id")
    @Expose
    public String subcriptionId;

    @SerializedName("planId")
    @Expose
    public String planId;

    @SerializedName("transaction_id")
    @Expose
    public String transactionId;

    @SerializedName("paymentInstrumentType")
    @Expose
    public String paymentInstrumentType;

    @SerializedName("processorResponseType")
    @Expose
    public String processorResponseType;

    @SerializedName("currentBillingCycle")
    @Expose
    public String currentBillingCycle;


}
