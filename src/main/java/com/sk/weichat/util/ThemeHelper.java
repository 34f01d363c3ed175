/*
 * Resolves colorPrimary once, in the constructor, against the given context's theme and keeps it
 * as a fixed colour. getInstance builds a new helper on every call, so each caller gets the colour
 * of its own context's theme.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;

/**
 * The app's theme colour (the theme's colorPrimary).
 */
public class ThemeHelper {
    private static final int DEFAULT_COLOR = 0xFFFEA0CC;

    private final int themeColor;

    private ThemeHelper(Context context) {
        TypedValue value = new TypedValue();
        // Only a colour int is accepted; a missing attribute or any other value type falls back to
        // DEFAULT_COLOR.
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            themeColor = value.data;
        } else {
            themeColor = DEFAULT_COLOR;
        }
    }

    public static ThemeHelper getInstance(Context context) {
        return new ThemeHelper(context);
    }

    public int getThemeColor() {
        return themeColor;
    }

    public ColorStateList getThemeColorList() {
        return ColorStateList.valueOf(themeColor);
    }
}
