/*
 * Thin wrappers over one private SharedPreferences file, "weichat_preferences". Writes use apply,
 * so they reach memory at once and disk later. Reads return the given default, or "" for strings.
 * There is no getBoolean here.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference values (login flags, upload tokens, font size ...), kept in one
 * SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String PREFS_NAME = "weichat_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A value stored under the key with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        // Putting a null string removes the key, so it also reads back as "".
        return prefs(context).getString(key, "");
    }
}
