/*
 * Holds one device entry that Gson fills from JSON, each field bound to the key named in its
 * annotation. Every value arrives as a string, including the session flag and the creation time.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsLogiDevicehistoryData {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("device_name")
    @Expose
    public String deviceName;
    @SerializedName("device_type")
    @Expose
    public String deviceType;
    @SerializedName("tbl_unique_device_id")
    @Expose
    public String tblUniqueDeviceId;
    /**
     * Kept as a String rather than a boolean, so any check must compare its text.
     */
    @SerializedName("is_session_active")
    @Expose
    public String isSessionActive;
    @SerializedName("created_datetime")
    @Expose
    public String createdDatetime;
    @SerializedName("tbl_crm_user_id")
    @Expose
    public String tblCrmUserId;

}
