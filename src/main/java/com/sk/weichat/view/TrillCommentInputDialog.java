/*
 * Bottom input box for writing a comment or reply. The hint text and send callback are fixed in
 * the constructor. On send, the trimmed text is checked, the dialog closes, and then the listener
 * receives the text. A blank entry does nothing and leaves the box open.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.sk.weichat.R;

/**
 * Bottom input box for a comment or reply, with the given hint (e.g. "回复：nick"). Send hands the
 * typed text to the listener and closes the box; an empty text is not sent.
 */
public class TrillCommentInputDialog extends Dialog {
    private final String hint;
    private final OnSendCommentListener onSendCommentListener;

    public TrillCommentInputDialog(Context context, String hint, OnSendCommentListener listener) {
        super(context);
        this.hint = hint;
        this.onSendCommentListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_trill_comment_input_dialog);
        DialogWindows.fillBottom(getWindow());
        EditText editText = findViewById(R.id.trill_comment_edit);
        editText.setHint(hint);
        editText.requestFocus();
        findViewById(R.id.trill_comment_send).setOnClickListener(v -> {
            // Trimming makes whitespace-only input count as empty. Example: "  hi " is sent as
            // "hi", while "   " is not sent.
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The dialog is dismissed before the callback, so the listener may open another dialog
            // without overlap.
            dismiss();
            if (onSendCommentListener != null) {
                onSendCommentListener.onSend(content);
            }
        });
    }

    public interface OnSendCommentListener {
        void onSend(String content);
    }
}
