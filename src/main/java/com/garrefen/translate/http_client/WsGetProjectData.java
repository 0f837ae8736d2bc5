/*
 * Gson binds each field by its SerializedName key, and a key absent from the response leaves its
 * field null. Expose matters only when the Gson instance is built to exclude fields without that
 * annotation.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The profile that getprofile and updateprofile answer with.
 */
public class WsGetProjectData {

    @SerializedName("first_name")
    @Expose
    public String first_name;

    @SerializedName("last_name")
    @Expose
    public String last_name;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("email1")
    @Expose
    public String email1;

    @SerializedName("email2")
    @Expose
    public String email2;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("country")
    @Expose
    public String country;

    /**
     * From here on the Java names differ from the JSON keys; renaming a field is harmless only
     * while its SerializedName stays the same.
     */
    @SerializedName("zip_code")
    @Expose
    public String zipCode;

    @SerializedName("phone_no")
    @Expose
    public String phoneNo;

    @SerializedName("profile_pic")
    @Expose
    public String profilePic;

    @SerializedName("user_id")
    @Expose
    public String userId;
}
