/*
 * Bottom action sheet that offers the photo sources and hands every tap, including cancel, to one
 * listener supplied by the caller. The listener tells the options apart by the tapped view's id.
 * It must also close the sheet, because the dialog never dismisses itself.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sk.weichat.R;

/**
 * Bottom sheet that offers the photo sources: album (R.id.open_xc), camera (R.id.open_zx) and
 * cancel. Every option is handed to the caller's listener, which dismisses the sheet.
 */
public class ImageSelectWindow extends Dialog {
    /**
     * Shared by all three rows, so it receives the clicked View and must switch on getId() to
     * learn which option was chosen.
     */
    private final View.OnClickListener itemsOnClick;

    public ImageSelectWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_image_select_window);
        DialogWindows.fillBottom(getWindow());
        findViewById(R.id.open_xc).setOnClickListener(itemsOnClick);
        findViewById(R.id.open_zx).setOnClickListener(itemsOnClick);
        findViewById(R.id.open_cancel).setOnClickListener(itemsOnClick);
    }
}
