/*
 * Builds a fixed-text VIP prompt in two steps that must run in order. setupViews inflates the
 * layout and finds the buttons, and setupListeners then wires those same buttons. The open button
 * closes the dialog before starting VipCenterActivity with the current user.
 */
package com.sk.weichat.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.me.VipCenterActivity;

/**
 * "Become a VIP" prompt, shown when a non-VIP user tries to chat. "开通会员" opens the VIP centre
 * with the logged-in user (extra "sm", as the "me" tab passes it); cancel only closes the prompt.
 * Callers run setupViews() and setupListeners() before show().
 */
public class VipCreateDialog extends Dialog {
    private final Activity activity;
    private TextView cancelButton;
    private TextView openButton;

    public VipCreateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setupViews() {
        // Android requires requestWindowFeature to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_create);
        TextView title = findViewById(R.id.vip_create_title);
        title.setText(R.string.views_vip_title);
        TextView message = findViewById(R.id.vip_create_message);
        message.setText(R.string.views_vip_message);
        cancelButton = findViewById(R.id.vip_create_cancel);
        openButton = findViewById(R.id.vip_create_open);
        Window window = getWindow();
        if (window != null) {
            // Sets the width to 85% of the screen, e.g. 1080 px gives 918 px, with the height
            // wrapping the content.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setupListeners() {
        cancelButton.setOnClickListener(v -> dismiss());
        openButton.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, VipCenterActivity.class);
            // requireSelf builds a CoreManager from the activity and returns the stored session
            // user, which is null when no user id is stored.
            intent.putExtra("sm", CoreManager.requireSelf(activity));
            activity.startActivity(intent);
        });
    }
}
