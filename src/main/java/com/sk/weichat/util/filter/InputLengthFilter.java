/*
 * Checks each edit against maxLength by weighing the text that stays outside the replaced range
 * plus the new text, as the InputFilter contract passes them. Returning "" rejects the edit, and
 * null accepts it unchanged.
 */
package com.sk.weichat.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps the text at a weighted length where each Chinese character (U+4E00 to U+9FA5) counts two.
 * An insertion that would go past the cap is dropped whole, with a toast.
 */
public class InputLengthFilter implements InputFilter {
    private final Context context;
    private final int maxLength;

    public InputLengthFilter(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: with maxLength 10 and "你好ab" (weight 6), typing "中文" adds 4 for a total of 10
        // and passes; one more Chinese character would make 12 and is rejected.
        int kept = weightedLength(dest, 0, dstart) + weightedLength(dest, dend, dest.length());
        if (kept + weightedLength(source, start, end) > maxLength) {
            Toast.makeText(context, "超过了字数限制", Toast.LENGTH_SHORT).show();
            return "";
        }
        return null;
    }

    private static int weightedLength(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return length;
    }
}
