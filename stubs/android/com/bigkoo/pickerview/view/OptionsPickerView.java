// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// a picker of one or two lists of options (the second list following the option picked in the
// first); an option's text is its getPickerViewText() when it has one.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    /** Set by OptionsPickerBuilder. */
    public OnOptionsSelectChangeListener changeListener;
    public int textColor = 0xFF333333;
    public int textSize = 16;
    public int option1;
    public int option2;
    private final OnOptionsSelectListener selectListener;
    private final ListView column1;
    private final ListView column2;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        selectListener = listener;
        LinearLayout columns = new LinearLayout(context);
        column1 = addColumn(columns);
        column2 = addColumn(columns);
        // Two plain lists take the place of the library's scrolling wheels here, with no third
        // column, so the third position reported is always 0.
        containerView.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (220 * context.getResources().getDisplayMetrics().density)));
        // The change listener fires on a tap here, whereas the library calls it when a wheel
        // settles on an item.
        column1.setOnItemClickListener((parent, view, position, id) -> {
            option1 = position;
            showOptions2();
            onChanged();
        });
        column2.setOnItemClickListener((parent, view, position, id) -> {
            option2 = position;
            onChanged();
        });
    }

    private static ListView addColumn(LinearLayout columns) {
        ListView column = new ListView(columns.getContext());
        column.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return column;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        option1 = fill(column1, options1Items, option1);
        column2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        showOptions2();
    }

    private void showOptions2() {
        if (options2Items != null && option1 < options2Items.size()) {
            option2 = fill(column2, options2Items.get(option1), option2);
        }
    }

    private void onChanged() {
        if (changeListener != null) {
            changeListener.onOptionsSelectChanged(option1, option2, 0);
        }
    }

    /**
     * Lists the items in the column with the selected one checked (the first when out of range);
     * returns the checked position.
     */
    private int fill(ListView column, List<T> items, int selected) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        column.setAdapter(new ArrayAdapter<String>(column.getContext(),
                android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                view.setTextSize(textSize);
                return view;
            }
        });
        int position = selected < texts.size() ? selected : 0;
        if (!texts.isEmpty()) {
            column.setItemChecked(position, true);
            column.setSelection(position);
        }
        return position;
    }

    @Override
    protected void onSubmit(View v) {
        selectListener.onOptionsSelect(option1, option2, 0, v);
    }
}
