/*
 * Writes the certification flag as a boolean preference under a fixed key, replacing the earlier
 * value on each call.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.util.PreferenceUtil;

/**
 * Whether the logged-in account has passed real-name certification, as the login reply says.
 */
public class RealNameHelper {
    private static final String KEY_CERTIFIED = "real_name_certified";

    public static void setCertified(Context context, boolean certified) {
        PreferenceUtil.putBoolean(context, KEY_CERTIFIED, certified);
    }
}
