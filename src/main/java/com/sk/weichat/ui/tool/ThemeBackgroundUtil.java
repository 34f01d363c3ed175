/*
 * Loads a drawable resource, tints its own copy with the theme colour list, and sets it as the
 * view's background; a resource that cannot be loaded leaves the background unchanged.
 */
package com.sk.weichat.ui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sk.weichat.util.ThemeHelper;

/**
 * A background drawable tinted with the theme colour.
 */
public class ThemeBackgroundUtil {

    public static void applyBackground(Context context, View view, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        // mutate() gives this drawable its own state, so tinting it does not recolour other views
        // that load the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(drawable, ThemeHelper.getInstance(context).getThemeColorList());
        view.setBackground(drawable);
    }
}
