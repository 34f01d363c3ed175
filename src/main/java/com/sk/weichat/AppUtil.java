/*
 * Static logging helpers under one tag, plus a call that drops Glide's in-memory image cache.
 */
package com.sk.weichat;

import android.util.Log;

import com.bumptech.glide.Glide;

/**
 * Error reporting that never throws: callers go on after each call.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void reportError(String msg) {
        Log.e(TAG, msg);
    }

    public static void reportUnexpected() {
        // The exception is only created, never thrown, so the log holds a stack trace pointing at
        // the caller.
        Log.e(TAG, "unexpected state", new IllegalStateException());
    }

    public static void unreachable() {
        Log.e(TAG, "unreachable code reached", new IllegalStateException());
    }

    public static void refreshImageCache() {
        // Only the memory cache is cleared; images already on disk stay cached.
        Glide.get(MyApplication.getInstance()).clearMemory();
    }
}
