/*
 * Keeps phone numbers as bare digits on the way in and groups them on the way out: attach adds a
 * digit filter to an EditText, and format writes a stripped, possibly grouped number into a
 * TextView. The two methods share no state.
 */
package com.sk.weichat.helper;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Phone numbers: the input takes digits only (so what is read back is the bare number), and a
 * stored number is shown in groups, "138 1234 5678".
 */
public class PhoneNumberFormatter {

    /**
     * The area code is never part of the input: it is picked separately, or hidden when area
     * codes are hidden, so the input holds the national number alone.
     */
    public static void attach(EditText editText, boolean hideAreaCode) {
        // Returning null keeps the typed or pasted text as it is. The builder is made only at the
        // first non-digit, seeded with the digits before it, so pasting "138-12" yields "13812".
        InputFilter digitsOnly = (source, start, end, dest, dstart, dend) -> {
            StringBuilder digits = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c < '0' || c > '9') {
                    if (digits == null) {
                        digits = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (digits != null) {
                    digits.append(c);
                }
            }
            return digits;
        };
        InputFilter[] filters = editText.getFilters();
        // The filter is appended to the filters already set, so a length limit on the view keeps
        // working.
        InputFilter[] withDigits = Arrays.copyOf(filters, filters.length + 1);
        withDigits[filters.length] = digitsOnly;
        editText.setFilters(withDigits);
    }

    public static void format(TextView view, String phone) {
        if (view == null || TextUtils.isEmpty(phone)) {
            return;
        }
        String digits = phone.replaceAll("[^0-9+]", "");
        // Only 11 bare digits are grouped 3-4-4; a number with "+" or of another length is shown
        // with every other character removed.
        if (digits.length() == 11 && !digits.startsWith("+")) {
            view.setText(digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7));
        } else {
            view.setText(digits);
        }
    }
}
