/*
 * Stores small typed values in the private SharedPreferences file named PERMISSIONS through static
 * getter and setter pairs, one pair per type, plus a clear. Each call reopens the same file by
 * name, so a value written by one setter is seen by the matching getter for the same key anywhere
 * in the app.
 */
package com.garrefen.translate.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPPermissions {

    /**
     * Key names offered to callers; the methods accept any string key.
     */
    public static final String STORAGE = "storage";
    public static final String MICROPHONE = "microphone";
    public static final String CALL_PHONE = "call_phone";

    public static long getLongValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        // A missing key reads as 0; a key stored under another type throws ClassCastException
        // instead.
        return settings.getLong(key, 0);
    }

    /**
     * The value is a boxed Long, so passing null unboxes and throws NullPointerException.
     */
    public static void setLongValue(Context context,String key, Long value) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        settings.edit().putLong(key, value).commit();
    }

    public static String getValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return settings.getString(key, "");
    }

    public static void setValue(Context context,String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).commit();
    }

    public static int getIntValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public static void setIntValue(Context context,String key, int value) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        // A missing key gives false, so an absent flag can't be told apart from one stored as
        // false.
        return settings.getBoolean(key, false);
    }

    public static void setBooleanValue(Context context,String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).commit();
    }

    public static float getFloatValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        return settings.getFloat(key, 0);

    }

    public static void setFloatValue(Context context,String key, float value) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        settings.edit().putFloat(key, value).commit();
    }

    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        // Removes every key in the file, including all values written through any setter here.
        settings.edit().clear().commit();
    }

}
