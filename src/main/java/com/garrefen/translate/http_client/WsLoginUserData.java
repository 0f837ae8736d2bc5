/*
 * Gson fills these fields by their SerializedName keys; a key missing from the response leaves its
 * field null.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user that login and registration answer with.
 */
public class WsLoginUserData {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("first_name")
    @Expose
    public String first_name;

    @SerializedName("last_name")
    @Expose
    public String last_name;

    @SerializedName("email")
    @Expose
    public String email;

    /**
     * The JSON key is "user_id" even though the field is named userId.
     */
    @SerializedName("user_id")
    @Expose
    public String userId;

    @SerializedName("profile_pic")
    @Expose
    public String profile_pic;
}
