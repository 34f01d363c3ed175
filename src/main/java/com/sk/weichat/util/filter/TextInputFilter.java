/*
 * Adds nothing: the constructor forwards the context, and filtering is inherited unchanged.
 */
package com.sk.weichat.util.filter;

import android.content.Context;

/**
 * The other name callers use for {@link ContentInputFilter}.
 */
public class TextInputFilter extends ContentInputFilter {

    public TextInputFilter(Context context) {
        super(context);
    }
}
