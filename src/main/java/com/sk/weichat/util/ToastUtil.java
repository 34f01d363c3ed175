/*
 * Every overload ends in showToast(Context, String), which returns early on a null context or an
 * empty message, so the aliases and the fixed-text error helpers all share those rules. All toasts
 * use LENGTH_SHORT.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. A null context (a fragment that has already detached) shows nothing.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The context is checked before getString because the string lookup needs it; an empty
        // resource string is then dropped by the String overload.
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /**
     * The message is a fixed Chinese string rather than a resource, so it does not change with the
     * app's language.
     */
    public static void showNetError(Context context) {
        showToast(context, "网络异常，请检查网络后重试");
    }

    public static void showNetworkError(Context context) {
        showNetError(context);
    }

    public static void showErrorNet(Context context) {
        showNetError(context);
    }

    public static void showLoadError(Context context) {
        showToast(context, "加载失败");
    }

    public static void showRequestError(Context context) {
        showToast(context, "请求失败");
    }

    public static void showErrorToast(Context context) {
        showToast(context, "操作失败");
    }
}
