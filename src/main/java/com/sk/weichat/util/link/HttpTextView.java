/*
 * setUrlText copies the text into a SpannableStringBuilder, lets Linkify attach URLSpans for web
 * addresses, and sets the result. A LinkMovementMethod is installed only when at least one link
 * was found, so plain text keeps the view's default touch handling. Null clears the text.
 */
package com.sk.weichat.util.link;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose setUrlText makes the web addresses in the text clickable links (opened by the
 * system's browser). Spans already in the text are kept, and the view's own click and long-click
 * listeners keep working.
 */
public class HttpTextView extends AppCompatTextView {

    public HttpTextView(Context context) {
        super(context);
    }

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(CharSequence text) {
        if (text == null) {
            setText(null);
            return;
        }
        // The builder is a copy, so Linkify never changes the caller's text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Linkify.addLinks(builder, Linkify.WEB_URLS);
        boolean hasLinks = builder.getSpans(0, builder.length(), URLSpan.class).length > 0;
        setText(builder);
        if (hasLinks) {
            setMovementMethod(LinkMovementMethod.getInstance());
            // LinkMovementMethod makes the view focusable; keep taps on plain text going to the
            // view's own listeners.
            setFocusable(false);
        }
    }
}
