/*
 * Bottom sheet that turns the user's sex filter choice for nearby people into a typed callback on
 * SearchDialogListener. The three choices dismiss the dialog first and then notify the listener,
 * so the listener runs after the sheet is closed. Cancel only notifies, so the listener must
 * dismiss the dialog itself.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.sk.weichat.R;

/**
 * Sex filter sheet for nearby people that reports the choice through SearchDialogListener: all,
 * men, women, or cancel. The dialog closes itself on a choice; on cancel the listener closes it.
 */
public class NearSeachDialog extends Dialog {
    /**
     * This is called without a null check, so it must be non-null before the dialog is shown.
     */
    private final SearchDialogListener listener;

    public NearSeachDialog(Context context, SearchDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_near_seach_dialog);
        DialogWindows.fillBottom(getWindow());
        findViewById(R.id.near_search_all).setOnClickListener(v -> {
            dismiss();
            listener.onSelectAll();
        });
        findViewById(R.id.near_search_male).setOnClickListener(v -> {
            dismiss();
            listener.onSelectMale();
        });
        findViewById(R.id.near_search_female).setOnClickListener(v -> {
            dismiss();
            listener.onSelectFemale();
        });
        // This row does not dismiss the dialog; onCancel is responsible for closing it.
        findViewById(R.id.near_search_cancel).setOnClickListener(v -> listener.onCancel());
    }

    public interface SearchDialogListener {
        void onSelectAll();

        void onSelectMale();

        void onSelectFemale();

        void onCancel();
    }
}
