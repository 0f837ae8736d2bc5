/*
 * Wraps the reply to a project-list request with a status, a message and the rows, and data stays
 * null rather than empty when its key is missing.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WsTrackMyProjectResponse {

    @SerializedName("status")
    @Expose
    public Boolean status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public ArrayList<WsTrackMyProjectData> data = null;
}
