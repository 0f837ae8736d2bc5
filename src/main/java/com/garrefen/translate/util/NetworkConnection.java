package com.garrefen.translate.util;

import android.content.Context;

/**
 * Tells whether the device is online.
 */
public class NetworkConnection {

    public static boolean isOnline(Context context) {
        return DTUtils.isOnline(context);
    }
}
