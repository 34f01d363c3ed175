// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// what both pickers share: a dialog with a bar (cancel, title, confirm) over the picker, at the
// bottom of a tinted screen. Confirm reports the choice and closes; cancel closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {
    /** The bar's parts and the tinted space around the picker, styled by the builders. */
    public final TextView cancelView;
    public final TextView titleView;
    public final TextView submitView;
    public final FrameLayout outsideView;
    protected final LinearLayout containerView;
    private final Dialog dialog;

    protected BasePickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setBackgroundColor(Color.WHITE);
        containerView.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        cancelView = addBarText(bar, "取消", 0);
        titleView = addBarText(bar, null, 1);
        submitView = addBarText(bar, "确认", 0);
        containerView.addView(bar);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        submitView.setOnClickListener(v -> {
            onSubmit(v);
            dialog.dismiss();
        });
        // Tapping this tinted space does nothing in this stub, while the library by default
        // dismisses the picker on an outside tap.
        outsideView = new FrameLayout(context);
        outsideView.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(outsideView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static TextView addBarText(LinearLayout bar, String text, int weight) {
        TextView view = new TextView(bar.getContext());
        int padding = (int) (12 * bar.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        bar.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    /**
     * Reports the current choice; confirm was tapped.
     */
    protected abstract void onSubmit(View v);

    /**
     * The dialog the picker shows in.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The picker with its bar, placed at the bottom of the dialog.
     */
    public ViewGroup getDialogContainerLayout() {
        return containerView;
    }

    /**
     * Shows the picker.
     */
    public void show() {
        // Opens at once with no animation, unlike the library, which slides the picker up from the
        // bottom.
        dialog.show();
    }
}
