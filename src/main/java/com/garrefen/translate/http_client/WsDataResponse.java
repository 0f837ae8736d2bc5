/*
 * The same envelope as WsBasicResponse, but data is parsed into a list of WsBillingHistoryData and
 * stays null when the key is absent.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WsDataResponse {

    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public ArrayList<WsBillingHistoryData> data = null;

}
