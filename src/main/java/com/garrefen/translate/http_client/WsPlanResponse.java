/*
 * Wraps the reply to a plan request: a status, a message, and either a list of plans or a single
 * plan, with whichever key is absent left null.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WsPlanResponse {

    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("plans")
    @Expose
    public ArrayList<WsPlanListData> plans = null;

    @SerializedName("data")
    @Expose
    public WsPlanListData data = null;

}
