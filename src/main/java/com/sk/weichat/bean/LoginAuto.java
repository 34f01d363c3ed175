package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * Holds the per-user settings object that login replies carry.
 */
public class LoginAuto {

    /**
     * The server's settings for the login user, saved whole by SettingsHelper.
     */
    public static class Settings implements Serializable {
    }
}
