/*
 * Centred prompt dialog whose text and confirm callback are set with setTip before the first show,
 * because onCreate reads them only once. Cancel only dismisses the dialog. Confirm dismisses it
 * and then calls the listener if one was given.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A prompt with cancel and confirm. Cancel only closes it; confirm closes it and calls back.
 */
public class TipDialog extends Dialog {
    private String tip;
    private OnConfirmListener onConfirmListener;

    public TipDialog(Context context) {
        super(context);
    }

    /**
     * This must be called before show(). After the dialog has been created, a new tip no longer
     * reaches the message view, although a new listener still applies to later confirms.
     */
    public void setTip(String tip, OnConfirmListener onConfirmListener) {
        this.tip = tip;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_tip_dialog);
        DialogWindows.fillCenter(getWindow());
        TextView messageView = findViewById(R.id.tip_message);
        messageView.setText(tip);
        // Cancel has no callback, so the caller cannot tell it apart from a back-press dismissal.
        findViewById(R.id.tip_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tip_confirm).setOnClickListener(v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.confirm();
            }
        });
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
