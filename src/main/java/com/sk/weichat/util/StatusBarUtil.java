/*
 * Sets the status bar's icon contrast through WindowCompat's insets controller, which works across
 * Android versions. setStatusBar also paints the bar white, while setStatusBarMode changes only
 * the icons and leaves the bar colour as it is.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Status bar looks. {@link ActivityUtil#applyMode} and {@link ActivityUtil#setMode} are the same
 * as {@link #setStatusBarMode}.
 */
public class StatusBarUtil {
    /**
     * Mode 1: a light status bar with dark icons.
     */
    public static final int MODE_LIGHT = 1;

    /**
     * A white status bar with dark icons.
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }

    public static void setStatusBarMode(Activity activity, int mode) {
        Window window = activity.getWindow();
        // Any mode other than MODE_LIGHT, including 0 or an unknown value, asks for light icons.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(mode == MODE_LIGHT);
    }
}
