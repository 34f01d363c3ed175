/*
 * An Android InputFilter that returns null to accept the inserted text unchanged, and otherwise
 * returns a copy without the dropped characters.
 */
package com.sk.weichat.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Cleans post text as it is set: control characters other than line breaks and tabs are dropped.
 * {@link TextInputFilter} is the same filter under its other name.
 */
public class ContentInputFilter implements InputFilter {

    public ContentInputFilter(Context context) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder cleaned = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean drop = Character.isISOControl(c) && c != '\n' && c != '\t';
            // The builder is created only at the first dropped character and starts with the kept
            // text before it; later kept characters are appended. Example: a, a control character,
            // b becomes "ab".
            if (drop && cleaned == null) {
                cleaned = new StringBuilder(source.subSequence(start, i));
            } else if (!drop && cleaned != null) {
                cleaned.append(c);
            }
        }
        return cleaned;
    }
}
