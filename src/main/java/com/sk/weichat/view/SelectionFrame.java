/*
 * Centred two-button confirm dialog. setData stores the title, the message and one of two listener
 * styles, and onCreate copies them into the views. Because onCreate runs only on the first show,
 * setData must be called before show() for the text to appear. Each button dismisses the dialog
 * and then calls the matching method of whichever listener was set last.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Two-button confirm dialog: an optional title (null keeps the default "提示"), a message, cancel
 * and confirm. The dialog closes itself and then calls back.
 */
public class SelectionFrame extends Dialog {
    private String title;
    private String message;
    private OnSelectionListener selectionListener;
    private OnSelectionFrameClickListener frameClickListener;

    public SelectionFrame(Context context) {
        super(context);
    }

    public void setData(String title, String message, OnSelectionListener listener) {
        this.title = title;
        this.message = message;
        this.selectionListener = listener;
        // Each overload clears the other listener field, so after any sequence of setData calls
        // exactly one callback style stays active and a click never fires twice.
        this.frameClickListener = null;
    }

    public void setData(String title, String message, OnSelectionFrameClickListener listener) {
        this.title = title;
        this.message = message;
        this.frameClickListener = listener;
        this.selectionListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_selection_frame);
        DialogWindows.fillCenter(getWindow());
        TextView titleView = findViewById(R.id.selection_title);
        // A null or empty title leaves the text already present in the layout untouched.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView messageView = findViewById(R.id.selection_message);
        messageView.setText(message);
        findViewById(R.id.selection_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.selection_confirm).setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View v) {
        // Dismiss comes first, so the callback runs with the dialog already closing and may safely
        // show another dialog.
        dismiss();
        if (selectionListener != null) {
            selectionListener.onCancel();
        }
        if (frameClickListener != null) {
            frameClickListener.cancelClick();
        }
    }

    private void onConfirmClick(View v) {
        dismiss();
        if (selectionListener != null) {
            selectionListener.onConfirm();
        }
        if (frameClickListener != null) {
            frameClickListener.confirmClick();
        }
    }

    public interface OnSelectionListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnSelectionFrameClickListener {
        void confirmClick();

        void cancelClick();
    }
}
