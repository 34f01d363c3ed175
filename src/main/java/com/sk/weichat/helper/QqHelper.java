/*
 * Checks two package names to tell whether a client that logs in with a QQ account is installed.
 * login shows a short toast and starts nothing else.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.util.AppInstallUtil;

/**
 * QQ login. The QQ SDK is not part of this app, so only the installed check works; login says
 * that QQ login is not available.
 */
public class QqHelper {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String TIM_PACKAGE = "com.tencent.tim";

    /**
     * QQ or TIM (which logs in with a QQ account) is installed.
     */
    public static boolean isQqInstalled(Context context) {
        // Either package is enough, and the check stops at the first one found.
        return AppInstallUtil.isAppInstalled(context, QQ_PACKAGE) || AppInstallUtil.isAppInstalled(context, TIM_PACKAGE);
    }

    public static void login(Activity activity) {
        Toast.makeText(activity, "暂不支持QQ登录", Toast.LENGTH_SHORT).show();
    }
}
