/*
 * A lazily created, shared LinkMovementMethod: set on a TextView, it passes taps to the text's
 * ClickableSpans. The subclass adds no behaviour of its own.
 */
package com.sk.weichat.util;

import android.text.method.LinkMovementMethod;

/**
 * Makes the ClickableSpans of a TextView tappable (the nickname spans of
 * {@link com.sk.weichat.adapter.NicknameSpanHelper}).
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }
}
