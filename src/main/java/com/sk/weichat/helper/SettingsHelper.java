/*
 * Serializes the settings with fastjson and writes the result as one string preference under a
 * fixed key.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.LoginAuto;
import com.sk.weichat.util.PreferenceUtil;

/**
 * The account settings the login reply carries, stored as JSON.
 */
public class SettingsHelper {
    private static final String KEY_SETTINGS = "login_settings";

    public static void saveSettings(Context context, LoginAuto.Settings settings) {
        // A null settings object overwrites any earlier JSON instead of leaving it in place.
        PreferenceUtil.putString(context, KEY_SETTINGS, settings == null ? "" : JSON.toJSONString(settings));
    }
}
