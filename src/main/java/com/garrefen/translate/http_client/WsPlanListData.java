/*
 * Describes one subscription plan as Gson reads it from JSON, with the listing fields first and
 * the per-user pricing fields after them. Numeric values such as amounts, limits and periods are
 * kept as strings, so any arithmetic must parse them first. Implementing Serializable lets a plan
 * travel through Java serialization, which needs each field's runtime value to be serializable
 * too.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WsPlanListData implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public ArrayList<String> description = null;
    /**
     * Typed Object, so Gson picks the runtime type from the JSON value: a string, a number, a
     * boolean, a list or a map.
     */
    @SerializedName("image")
    @Expose
    public Object image;
    @SerializedName("color")
    @Expose
    public String color;
    @SerializedName("number_of_device_allowed")
    @Expose
    public String numberOfDeviceAllowed;
    @SerializedName("period_in_month")
    @Expose
    public String periodInMonth;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("character_limit")
    @Expose
    public String characterLimit;
    @SerializedName("start_date")
    @Expose
    public String start_date;
    @SerializedName("end_date")
    @Expose
    public String end_date;
    @SerializedName("is_active")
    @Expose
    public String isActive;
    @SerializedName("created_datetime")
    @Expose
    public String createdDatetime;
    @SerializedName("braintree_plan_id")
    @Expose
    public String braintreePlanId;

    /**
     * A primitive, so it reads false when the key is missing.
     */
    @SerializedName("userHasDiscount")
    @Expose
    public boolean userHasDiscount;


    @SerializedName("remainingCharacterCount")
    @Expose
    public String remainingCharacterCount;

    @SerializedName("afterDiscountAmount")
    @Expose
    public String afterDiscountAmount;

    @SerializedName("discountAmount")
    @Expose
    public String discountAmount;

    @SerializedName("dayDiff")
    @Expose
    public String dayDiff;

    @SerializedName("pages")
    @Expose
    public String pages;


    @SerializedName("perDayAmount")
    @Expose
    public String perDayAmount;


}
