/*
 * Turns null into "" and CRLF pairs into "\n"; a lone "\r" is left in place.
 */
package com.sk.weichat.util;

/**
 * Prepares post text for display: null becomes "" and Windows line breaks become plain ones.
 */
public class TextFormatUtils {

    public static String prepare(String body) {
        if (body == null) {
            return "";
        }
        return body.replace("\r\n", "\n");
    }
}
