package com.garrefen.translate.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message to the user.
 */
public class Message {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
