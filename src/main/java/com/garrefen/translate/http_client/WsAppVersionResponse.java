/*
 * Gson model for the app-version JSON; its single field is read from the key named after the
 * package, holding a WsAppVersionData.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsAppVersionResponse {

    @SerializedName("com.garrefen.translate")
    @Expose
    private WsAppVersionData comGarrefenTranslate;

    public WsAppVersionData getComGarrefenTranslate() {
        return comGarrefenTranslate;
    }

    public void setComGarrefenTranslate( WsAppVersionData comGarrefenTranslate) {
        this.comGarrefenTranslate = comGarrefenTranslate;
    }

}
