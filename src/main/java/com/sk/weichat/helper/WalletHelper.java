/*
 * Writes the wallet flag as a boolean preference under a fixed key, replacing the earlier value.
 */
package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.util.PreferenceUtil;

/**
 * Whether the logged-in account has opened its wallet, as the login reply says.
 */
public class WalletHelper {
    private static final String KEY_WALLET_OPENED = "wallet_opened";

    public static void setWalletOpened(Context context, boolean opened) {
        PreferenceUtil.putBoolean(context, KEY_WALLET_OPENED, opened);
    }
}
