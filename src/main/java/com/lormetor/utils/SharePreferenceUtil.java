/*
 * Reads and writes strings and booleans in one private preferences file, opening it from the given
 * context on each call.
 */
package com.lormetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session, in one SharedPreferences file.
 */
public class SharePreferenceUtil {

    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" for a key never set. */
    public static String getSharedStringData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns; its success result is ignored.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        // A key that was never set reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
