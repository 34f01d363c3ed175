/*
 * Tells whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent; isInstalled is an alias.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtil {

    /**
     * True when a package of that name is installed (and visible to this app).
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic info; the result is unused, and only whether the lookup
            // throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }
}
