/*
 * Two aliases, applyMode and setMode, both pass the activity and mode straight to
 * StatusBarUtil.setStatusBarMode and behave identically.
 */
package com.sk.weichat.util;

import android.app.Activity;

/**
 * The screen's status bar mode, under the names the screens use; see {@link StatusBarUtil}.
 */
public class ActivityUtil {

    public static void applyMode(Activity activity, int mode) {
        StatusBarUtil.setStatusBarMode(activity, mode);
    }

    public static void setMode(Activity activity, int mode) {
        StatusBarUtil.setStatusBarMode(activity, mode);
    }
}
