// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// builds the time picker (com.bigkoo.pickerview.f.c): texts, sizes, colours, default date, range.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.f.c;

import java.util.Calendar;

public class b {
    private final c view;

    public b(Context context, g listener) {
        view = new c(context, listener);
    }

    /**
     * Columns to show (year, month, day, hour, minute, second); the stand-in shows the date ones.
     */
    public b a(boolean[] columns) {
        return this;
    }

    /**
     * Cancel text.
     */
    public b b(String text) {
        view.cancelView.setText(text);
        return this;
    }

    /**
     * Confirm text.
     */
    public b a(String text) {
        view.submitView.setText(text);
        return this;
    }

    /**
     * Cancel and confirm text size, in sp.
     */
    public b h(int size) {
        view.cancelView.setTextSize(size);
        view.submitView.setTextSize(size);
        return this;
    }

    /**
     * Title text.
     */
    public b c(String title) {
        view.titleView.setText(title);
        return this;
    }

    /**
     * Title text size, in sp.
     */
    public b i(int size) {
        view.titleView.setTextSize(size);
        return this;
    }

    /**
     * Title colour.
     */
    public b k(int color) {
        view.titleView.setTextColor(color);
        return this;
    }

    /**
     * Date text colour; the stand-in's date picker keeps its theme colours.
     */
    public b n(int color) {
        return this;
    }

    /**
     * Wheel setting of the library; the stand-in's date picker has none.
     */
    public b f(boolean flag) {
        return this;
    }

    /**
     * Confirm colour.
     */
    public b c(int color) {
        view.submitView.setTextColor(color);
        return this;
    }

    /**
     * Cancel colour.
     */
    public b b(int color) {
        view.cancelView.setTextColor(color);
        return this;
    }

    /**
     * The date shown first.
     */
    public b a(Calendar date) {
        view.datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        return this;
    }

    /**
     * The earliest and latest dates that can be picked.
     */
    public b a(Calendar start, Calendar end) {
        view.datePicker.setMinDate(start.getTimeInMillis());
        view.datePicker.setMaxDate(end.getTimeInMillis());
        return this;
    }

    /**
     * Colour of the space around the picker.
     */
    public b m(int color) {
        view.outsideView.setBackgroundColor(color);
        return this;
    }

    public c a() {
        return view;
    }
}
