// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// builds an OptionsPickerView: title, colours, text size, first selection, listeners.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final OptionsPickerView<?> view;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        view = new OptionsPickerView<>(context, listener);
    }

    /**
     * Title text.
     */
    public OptionsPickerBuilder setTitleText(String title) {
        view.titleView.setText(title);
        return this;
    }

    /**
     * Option text size, in sp.
     */
    public OptionsPickerBuilder setContentTextSize(int size) {
        view.textSize = size;
        return this;
    }

    /**
     * Title colour.
     */
    public OptionsPickerBuilder setTitleColor(int color) {
        view.titleView.setTextColor(color);
        return this;
    }

    /**
     * Option text colour.
     */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        view.textColor = color;
        return this;
    }

    /**
     * Cancel colour.
     */
    public OptionsPickerBuilder setCancelColor(int color) {
        view.cancelView.setTextColor(color);
        return this;
    }

    /**
     * Confirm colour.
     */
    public OptionsPickerBuilder setSubmitColor(int color) {
        view.submitView.setTextColor(color);
        return this;
    }

    /**
     * Colour of the space around the picker.
     */
    public OptionsPickerBuilder setOutSideColor(int color) {
        view.outsideView.setBackgroundColor(color);
        return this;
    }

    /**
     * Show as a dialog; the stand-in always does.
     */
    public OptionsPickerBuilder isDialog(boolean dialog) {
        return this;
    }

    /**
     * Whether only the selected row shows its label; the stand-in's option lists have no labels.
     */
    public OptionsPickerBuilder isCenterLabel(boolean flag) {
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        view.option1 = option1;
        view.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        view.changeListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> OptionsPickerView<T> build() {
        // Every call returns this same view in this stub, whereas the library's build makes a new
        // picker each time.
        return (OptionsPickerView<T>) view;
    }
}
