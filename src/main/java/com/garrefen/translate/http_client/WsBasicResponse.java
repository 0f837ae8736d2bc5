/*
 * Generic status, message and data envelope; data is an Object, so Gson yields maps, lists,
 * strings or doubles for callers to convert.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsBasicResponse {

    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public Object data;

}
