/*
 * Gives session access through CoreManager. The static methods use CoreManager's static lookups,
 * while getInstance builds a new holder with its own CoreManager on every call, so nothing is
 * cached between calls.
 */
package com.sk.weichat.ui.base;

import android.content.Context;

import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;

/**
 * Static access to the session for code that holds only a Context.
 */
public class AccountHolder {
    private final CoreManager coreManager;

    private AccountHolder(Context context) {
        coreManager = new CoreManager(context);
    }

    public static AccountHolder getInstance(Context context) {
        return new AccountHolder(context);
    }

    public static ConfigBean getConfig(Context context) {
        return CoreManager.config(context);
    }

    public static User getSelfUser(Context context) {
        return CoreManager.requireSelf(context);
    }

    public ConfigBean getConfig() {
        return coreManager.getConfig();
    }

    public CoreManager.Status getSelfStatus() {
        return coreManager.getSelfStatus();
    }
}
