/*
 * Serializable holder of a text and a deactivate flag, defaulting to an empty string and false.
 */
package com.garrefen.translate.Pojo;

import java.io.Serializable;

public class DeleteAccount implements Serializable {
    public String text = "";
    public Boolean isDeActivate = false;
}
