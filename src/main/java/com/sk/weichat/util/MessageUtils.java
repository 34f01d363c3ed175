/*
 * Stores URL to local path pairs in the private preferences file "file_mapping". getFilePath
 * prefers the message's own existing file, then the mapped file of its content. resolveUrl and its
 * alias getVideoPath return the mapped file or the URL itself. A mapping whose file is gone is
 * skipped but stays stored.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sk.weichat.bean.message.ChatMessage;

import java.io.File;

/**
 * Remembers which local file an uploaded URL came from, so a file on this device is used instead
 * of fetching its URL again.
 */
public class MessageUtils {
    private static final String PREFS_NAME = "file_mapping";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveFileMapping(Context context, String url, String localPath) {
        // An empty URL or path is never stored, so no lookup can hit an empty key.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return;
        }
        // apply writes in the background, and a later mapping for the same URL replaces the
        // earlier one.
        prefs(context).edit().putString(url, localPath).apply();
    }

    /**
     * The existing local file stored for the URL, or null.
     */
    private static String localFileOf(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = prefs(context).getString(url, null);
        // The file is checked on every lookup, so a deleted file falls back to the URL.
        return path != null && new File(path).exists() ? path : null;
    }

    /**
     * The local copy of a chat file: the message's own file, or the file its URL was uploaded
     * from; "" when there is none on this device.
     */
    public static String getFilePath(Context context, ChatMessage message) {
        if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
            return message.getFilePath();
        }
        // The message content is the lookup key, so a file is only found when the content is
        // exactly the string that was mapped.
        String path = localFileOf(context, message.getContent());
        return path == null ? "" : path;
    }

    /**
     * The local file of the URL when this device has it, otherwise the URL unchanged.
     */
    public static String resolveUrl(Context context, String url) {
        String path = localFileOf(context, url);
        return path == null ? url : path;
    }

    public static String getVideoPath(Context context, String url) {
        return resolveUrl(context, url);
    }
}
