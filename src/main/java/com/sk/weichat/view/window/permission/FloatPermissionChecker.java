/*
 * A static check that takes any Context; the class cannot be instantiated.
 */
package com.sk.weichat.view.window.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks Android's "draw over other apps" permission, which the floating window needs.
 */
public class FloatPermissionChecker {

    private FloatPermissionChecker() {
    }

    public static boolean hasPermission(Context context) {
        // Before API 23 the overlay permission is granted at install, so the check returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
