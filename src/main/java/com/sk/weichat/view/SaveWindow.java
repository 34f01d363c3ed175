/*
 * Long-press action sheet for a previewed image whose rows all go to one caller-supplied click
 * listener, which tells them apart by view id and must dismiss the sheet. The QR-code row is
 * offered only when the constructor flag is true. Otherwise that row and its divider are removed
 * from the layout, so the listener never receives that id.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sk.weichat.R;

/**
 * Long-press action sheet of a previewed image: identify QR code (R.id.identification_qr_code,
 * offered only when the image could be saved to a local file), save to album (R.id.save_image),
 * edit (R.id.edit_image) and cancel. Every option goes to the caller's listener, which dismisses
 * the sheet.
 */
public class SaveWindow extends Dialog {
    /**
     * This is fixed at construction and read once in onCreate, so it cannot be changed after the
     * sheet has been built.
     */
    private final boolean canIdentifyQrCode;
    private final View.OnClickListener itemsOnClick;

    public SaveWindow(Context context, boolean canIdentifyQrCode, View.OnClickListener itemsOnClick) {
        super(context);
        this.canIdentifyQrCode = canIdentifyQrCode;
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_save_window);
        DialogWindows.fillBottom(getWindow());
        View qrCode = findViewById(R.id.identification_qr_code);
        if (canIdentifyQrCode) {
            qrCode.setOnClickListener(itemsOnClick);
        } else {
            // GONE rather than INVISIBLE, so the row takes no space. The divider is hidden as
            // well, so no stray line is left above the next row.
            qrCode.setVisibility(View.GONE);
            findViewById(R.id.save_qr_divider).setVisibility(View.GONE);
        }
        findViewById(R.id.save_image).setOnClickListener(itemsOnClick);
        findViewById(R.id.edit_image).setOnClickListener(itemsOnClick);
        findViewById(R.id.save_cancel).setOnClickListener(itemsOnClick);
    }
}
