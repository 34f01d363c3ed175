/*
 * Supplies the device model, the Android release, the ANDROID_ID setting, and the app's version
 * code as API version, each read fresh on every call.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device identity sent with login and registration.
 */
public class DeviceUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's Android id; the hardware serial is not readable by apps.
     */
    public static String getSerial(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id becomes the literal "unknown".
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    /**
     * The app's version code, the version of the API the client speaks.
     */
    public static int getApiVersion(Context context) {
        try {
            // Looks up this app's own package and casts the long version code to int; a failed
            // lookup falls back to the constant VERSION_CODE.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return com.sk.weichat.AppConfig.VERSION_CODE;
        }
    }
}
