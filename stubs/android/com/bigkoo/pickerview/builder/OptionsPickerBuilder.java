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
    public OptionsPickerBuilder c(String title) {
        view.titleView.setText(title);
        return this;
    }

    /**
     * Option text size, in sp.
     */
    public OptionsPickerBuilder j(int size) {
        view.textSize = size;
        return this;
    }

    /**
     * Title colour.
     */
    public OptionsPickerBuilder k(int color) {
        view.titleView.setTextColor(color);
        return this;
    }

    /**
     * Option text colour.
     */
    public OptionsPickerBuilder l(int color) {
        view.textColor = color;
        return this;
    }

    /**
     * Cancel colour.
     */
    public OptionsPickerBuilder b(int color) {
        view.cancelView.setTextColor(color);
        return this;
    }

    /**
     * Confirm colour.
     */
    public OptionsPickerBuilder a(int color) {
        view.submitView.setTextColor(color);
        return this;
    }

    /**
     * Colour of the space around the picker.
     */
    public OptionsPickerBuilder d(int color) {
        view.outsideView.setBackgroundColor(color);
        return this;
    }

    /**
     * Show as a dialog; the stand-in always does.
     */
    public OptionsPickerBuilder e(boolean dialog) {
        return this;
    }

    /**
     * Wheel setting of the library; the stand-in's option lists have none.
     */
    public OptionsPickerBuilder c(boolean flag) {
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
    public <T> OptionsPickerView<T> a() {
        return (OptionsPickerView<T>) view;
    }
}
