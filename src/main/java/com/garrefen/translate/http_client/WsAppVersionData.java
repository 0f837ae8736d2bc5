package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app's entry of the version file: the lowest version to run and whether updating is forced.
 */
public class WsAppVersionData {

    @SerializedName("force")
    @Expose
    private Boolean force;

    @SerializedName("minVersionName")
    @Expose
    private String minVersionName;

    public Boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getMinVersionName() {
        return minVersionName;
    }
}
