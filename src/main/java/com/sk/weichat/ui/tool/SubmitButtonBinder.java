/*
 * Styles a submit button with the theme colour list as background tint and white text, and sets
 * whether it is enabled; the two-argument form always enables it.
 */
package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.sk.weichat.util.ThemeHelper;

/**
 * Gives a screen's submit button the theme look: theme-coloured background, white text. The
 * screen sets its own click listener.
 */
public class SubmitButtonBinder {

    public static void bind(Activity activity, Button button) {
        bind(activity, button, true);
    }

    public static void bind(Activity activity, Button button, boolean enabled) {
        // The tint is a colour state list from ThemeHelper, so how the button looks when disabled
        // depends on that list.
        ViewCompat.setBackgroundTintList(button, ThemeHelper.getInstance(activity).getThemeColorList());
        button.setTextColor(Color.WHITE);
        button.setEnabled(enabled);
    }
}
