// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// builds the time picker (TimePickerView): texts, sizes, colours, default date, range.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    /**
     * Columns to show (year, month, day, hour, minute, second); the stand-in shows the date ones.
     */
    public TimePickerBuilder setType(boolean[] columns) {
        return this;
    }

    /**
     * Cancel text.
     */
    public TimePickerBuilder setCancelText(String text) {
        view.cancelView.setText(text);
        return this;
    }

    /**
     * Confirm text.
     */
    public TimePickerBuilder setSubmitText(String text) {
        view.submitView.setText(text);
        return this;
    }

    /**
     * Cancel and confirm text size, in sp.
     */
    public TimePickerBuilder setSubCalSize(int size) {
        view.cancelView.setTextSize(size);
        view.submitView.setTextSize(size);
        return this;
    }

    /**
     * Title text.
     */
    public TimePickerBuilder setTitleText(String title) {
        view.titleView.setText(title);
        return this;
    }

    /**
     * Title text size, in sp.
     */
    public TimePickerBuilder setTitleSize(int size) {
        view.titleView.setTextSize(size);
        return this;
    }

    /**
     * Title colour.
     */
    public TimePickerBuilder setTitleColor(int color) {
        view.titleView.setTextColor(color);
        return this;
    }

    /**
     * Date text colour; the stand-in's date picker keeps its theme colours.
     */
    public TimePickerBuilder setTextColorCenter(int color) {
        return this;
    }

    /**
     * Whether only the selected row shows its label; the stand-in's date picker has no labels.
     */
    public TimePickerBuilder isCenterLabel(boolean flag) {
        return this;
    }

    /**
     * Confirm colour.
     */
    public TimePickerBuilder setSubmitColor(int color) {
        view.submitView.setTextColor(color);
        return this;
    }

    /**
     * Cancel colour.
     */
    public TimePickerBuilder setCancelColor(int color) {
        view.cancelView.setTextColor(color);
        return this;
    }

    /**
     * The date shown first.
     */
    public TimePickerBuilder setDate(Calendar date) {
        // Only year, month and day are applied here, whereas the library also sets hours, minutes
        // and seconds from the calendar.
        view.datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        return this;
    }

    /**
     * The earliest and latest dates that can be picked.
     */
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        // A null start or end throws here, while the library accepts either as null to leave that
        // end open.
        view.datePicker.setMinDate(start.getTimeInMillis());
        view.datePicker.setMaxDate(end.getTimeInMillis());
        return this;
    }

    /**
     * Colour of the space around the picker.
     */
    public TimePickerBuilder setOutSideColor(int color) {
        view.outsideView.setBackgroundColor(color);
        return this;
    }

    public TimePickerView build() {
        // Every call returns this same view, whereas the library builds a new picker each time.
        return view;
    }
}
