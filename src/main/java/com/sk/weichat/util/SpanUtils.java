/*
 * Wraps the text, or "" for null, in a new SpannableString and, when asked, lets Linkify add web
 * links to that copy; the caller's text object is not modified.
 */
package com.sk.weichat.util;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Turns text into a Spannable for display; with linkify, web addresses become links.
 */
public class SpanUtils {

    public static CharSequence toSpannable(CharSequence text, boolean linkify) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (linkify) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }
        return spannable;
    }
}
