/*
 * Bottom sheet of sex filter options for the nearby-people list that routes every row, including
 * cancel, to one caller-supplied click listener. The listener identifies the option by the tapped
 * view's id. It must also dismiss the sheet, because the dialog never closes itself.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sk.weichat.R;

/**
 * Sex filter sheet of the nearby-people list: everyone (R.id.near_sex), men (R.id.near_m_sex),
 * women (R.id.near_w_sex) and cancel. Every option goes to the caller's listener, which dismisses
 * the sheet.
 */
public class NearSelectSexDialog extends Dialog {
    /**
     * This single listener gets all four rows, so it must switch on the tapped View's getId().
     */
    private final View.OnClickListener itemsOnClick;

    public NearSelectSexDialog(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_near_select_sex_dialog);
        DialogWindows.fillBottom(getWindow());
        findViewById(R.id.near_sex).setOnClickListener(itemsOnClick);
        findViewById(R.id.near_m_sex).setOnClickListener(itemsOnClick);
        findViewById(R.id.near_w_sex).setOnClickListener(itemsOnClick);
        findViewById(R.id.near_cancel).setOnClickListener(itemsOnClick);
    }
}
