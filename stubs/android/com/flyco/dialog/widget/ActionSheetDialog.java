// Stand-in for FlycoDialog (com.flyco.dialog), written from its callers: a bottom sheet with a
// title ("提示"), the given items and a cancel line; a tap on an item goes to the listener, which
// dismisses the sheet itself.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {
    private final TextView titleView;
    private OnOperItemClickL listener;

    /**
     * @param animateView the view the sheet belongs to; the stand-in does not animate it.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = line(context, "提示");
        root.addView(titleView);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(listView);
        TextView cancelView = line(context, "取消");
        cancelView.setOnClickListener(v -> dismiss());
        root.addView(cancelView);
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView line(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * Whether the title line shows.
     */
    public ActionSheetDialog isTitleShow(boolean titleShow) {
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The animation to show the sheet with; the stand-in shows it without one.
     */
    public ActionSheetDialog showAnim(BaseAnimatorSet showAnimation) {
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }
}
