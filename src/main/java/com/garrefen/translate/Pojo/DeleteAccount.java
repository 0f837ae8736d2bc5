package com.garrefen.translate.Pojo;

public class DeleteAccount {
    public String text = "";
    /**
     * Boxed Boolean, so unlike a primitive it can later be set to null.
     */
    public Boolean isDeActivate = false;
}
