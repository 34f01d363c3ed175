/*
 * Wraps the config AppConfig under a second name. Each getInstance call builds a new wrapper over
 * com.sk.weichat.config.AppConfig.getInstance, and both getters return the same VIP flag, so they
 * always agree.
 */
package com.sk.weichat.prefs;

import android.content.Context;

/**
 * Reads the same settings store as {@link com.sk.weichat.config.AppConfig}.
 */
public class AppConfig {
    private final com.sk.weichat.config.AppConfig config;

    private AppConfig(Context context) {
        config = com.sk.weichat.config.AppConfig.getInstance(context);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /**
     * "1" marks a VIP member.
     */
    public String getVipState() {
        return config.getVipFlag();
    }

    /**
     * "1" opens the chat from a member's profile; only VIP members have it.
     */
    public String getEyeActivity() {
        return config.getVipFlag();
    }
}
