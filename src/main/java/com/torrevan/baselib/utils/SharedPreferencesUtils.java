/*
 * Opens the named private preferences file on each call and reads with fixed defaults (false, ""
 * and 0), so a missing key cannot be told apart from a stored default. Writes use apply, which
 * updates memory at once and saves to disk in the background without reporting failure.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValueFormXML(Context context, String fileName, String key) {
        return getPreferences(context, fileName).getBoolean(key, false);
    }

    public static String getStringValueFormXML(Context context, String fileName, String key) {
        // Reading a key that was stored as another type throws ClassCastException.
        return getPreferences(context, fileName).getString(key, "");
    }

    public static int getIntValueFormXML(Context context, String fileName, String key) {
        return getPreferences(context, fileName).getInt(key, 0);
    }

    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static void saveValueToXML(Context context, String fileName, String key, boolean value) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void saveIntValueToXML(Context context, String fileName, String key, int value) {
        getPreferences(context, fileName).edit().putInt(key, value).apply();
    }
}
