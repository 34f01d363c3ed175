/*
 * Wraps one private SharedPreferences file holding the server base URL, the login user id and
 * token, and flags for VIP, verification and the avatar path. getInstance builds a new wrapper on
 * every call, but all wrappers read the same file. A value written through one wrapper is
 * therefore seen by the others.
 */
package com.sk.weichat.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings store: the server address, the logged-in account and its local flags.
 */
public class AppConfig {
    public static final String PREFS_NAME = "weichat_settings";
    public static final String KEY_SERVER_URL = "server_url";
    /**
     * The stand-in server on this machine; a setting of its own points the app elsewhere.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8092/";

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public String getServerUrl() {
        String url = preferences.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
        // A stored value without a trailing slash gets one, so "abc" becomes "abc/" and callers
        // can append a relative path directly.
        return url.endsWith("/") ? url : url + "/";
    }

    public String getUserId(String defaultValue) {
        return preferences.getString("login_user_id", defaultValue);
    }

    public void setUserId(String userId) {
        // apply() updates memory at once and writes the file later, so a following getter sees the
        // new value before it reaches disk.
        preferences.edit().putString("login_user_id", userId).apply();
    }

    public String getAccessToken() {
        return preferences.getString("access_token", null);
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString("access_token", accessToken).apply();
    }

    public void setRealMember(String realMember) {
        preferences.edit().putString("real_member", realMember).apply();
    }

    /**
     * "1" marks a VIP member.
     */
    public String getVipFlag() {
        // Reads the key that setRealMember writes, and returns "0" when nothing is stored.
        return preferences.getString("real_member", "0");
    }

    public void setVerified(int verified) {
        preferences.edit().putInt("verified", verified).apply();
    }

    public void setAvatarPath(String path) {
        preferences.edit().putString("avatar_path", path).apply();
    }

    public String getHeaderFilePath() {
        return preferences.getString("avatar_path", "");
    }
}
