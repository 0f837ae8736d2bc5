/*
 * Static helpers that read and write typed values in one SharedPreferences file named PERMISSIONS,
 * opened in mode 0 (private to the app) on every call. Getters return 0, 0f, false or an empty
 * string for a missing key. Setters persist with commit, which writes synchronously before
 * returning. ContactUsActivity uses it to remember the call permission state as the strings
 * GRANTED or DENIED.
 */
package com.garrefen.translate;

import android.content.Context;
import android.content.SharedPreferences;

public class SPPermissions {

    /**
     * Keys under which permission state strings are stored.
     */
    public final static String STORAGE = "storage";
    public final static String MICROPHONE = "microphone";
    public final static String CALL_PHONE = "call_phone";


    public static long getLongValue(Context con, String key) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs.getLong(key, 0);
    }

    /**
     * The value is a boxed Long, so null fails when it is unboxed for putLong.
     */
    public static void setLongValue(Context con, String key, Long value) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit()
                .putLong(key, value)
                .commit();

    }

    public static String getValue(Context con, String key) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        // The empty-string default lets callers call string methods on the result without a null
        // check.
        return prefs.getString(key, "");
    }

    public static void setValue(Context con, String key, String value) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit()
                .putString(key, value)
                .commit();
    }

    public static int getIntValue(Context con, String key) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        return prefs.getInt(key, 0);
    }

    public static void setIntValue(Context con, String key, int value) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit()
                .putInt(key, value)
                .commit();

    }

    public static boolean getBooleanValue(Context con, String key) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        return prefs.getBoolean(key, false);
    }

    public static void setBooleanValue(Context con, String key, boolean value) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit()
                .putBoolean(key, value)
                .commit();

    }

    public static float getFloatValue(Context con, String key) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        return prefs.getFloat(key, 0);
    }

    public static void setFloatValue(Context con, String key, float value) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit()
                .putFloat(key, value)
                .commit();
    }

    /**
     * Removes every key in the file, including the CALL_PHONE state, so the next call request
     * follows the first-time path again.
     */
    public static void clear(Context con) {
        SharedPreferences prefs = con.getSharedPreferences("PERMISSIONS", 0);
        prefs.edit().clear().commit();
    }
}
