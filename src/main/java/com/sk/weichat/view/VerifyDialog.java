/*
 * Centred password-prompt dialog configured before show() through setter calls that onCreate reads
 * once. Send can optionally dismiss first and then passes the raw text to the listener. The
 * secondary button delegates entirely to the listener when one exists; without a listener it only
 * dismisses. The caller controls closing through setDismiss and the listener's cancel method.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Password input dialog. The send button hands the typed text to the listener and, unless
 * setDismiss(false) was called, closes the dialog; the other button calls cancel(). Its label can
 * be changed with setButtonText.
 */
public class VerifyDialog extends Dialog {
    private String prompt;
    private VerifyClickListener verifyClickListener;
    private boolean dismissOnSend = true;
    /**
     * A value of 0 means "no resource" and keeps the label from the layout.
     */
    private int cancelTextRes;

    public VerifyDialog(Context context) {
        super(context);
    }

    public void setVerifyClickListener(String prompt, VerifyClickListener listener) {
        this.prompt = prompt;
        this.verifyClickListener = listener;
    }

    /**
     * @param dismiss whether the dialog closes itself on send
     */
    public void setDismiss(boolean dismiss) {
        this.dismissOnSend = dismiss;
    }

    /**
     * Relabels the secondary (cancel) button. Call it before show().
     */
    public void setButtonText(int textRes) {
        this.cancelTextRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_verify_dialog);
        DialogWindows.fillCenter(getWindow());
        TextView messageView = findViewById(R.id.verify_message);
        messageView.setText(prompt);
        EditText passwordEdit = findViewById(R.id.verify_password);
        TextView cancel = findViewById(R.id.verify_cancel);
        if (cancelTextRes != 0) {
            cancel.setText(cancelTextRes);
        }
        // With a listener set, this button does not dismiss the dialog; the listener's cancel()
        // must close it if needed.
        cancel.setOnClickListener(v -> {
            if (verifyClickListener != null) {
                verifyClickListener.cancel();
            } else {
                dismiss();
            }
        });
        findViewById(R.id.verify_send).setOnClickListener(v -> {
            // With setDismiss(false), the dialog stays open after send, so the listener can, for
            // example, keep it up after a wrong password and dismiss it later itself.
            if (dismissOnSend) {
                dismiss();
            }
            if (verifyClickListener != null) {
                // The text is passed untrimmed and may be empty, so checking the input is left to
                // the listener.
                verifyClickListener.send(passwordEdit.getText().toString());
            }
        });
    }

    public interface VerifyClickListener {
        void cancel();

        void send(String str);
    }
}
