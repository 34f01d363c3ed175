/*
 * Builds a popup menu from the popu_discover layout and sends clicks on each direct TextView child
 * to the caller's listener. Nested views and children of other types get no listener. The popup
 * wraps its content, takes focus and has a transparent background. The activity window alpha is
 * set to fully opaque both when the popup is built and when it is dismissed.
 */
package com.sk.weichat.ui.circle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.weichat.R;

public class DiscoverMenuPopup extends PopupWindow {
    public DiscoverMenuPopup(final Activity activity, View.OnClickListener listener) {
        super(activity);
        ViewGroup discoverPopuView = (ViewGroup) ((LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popu_discover, null);
        for (int i = 0; i < discoverPopuView.getChildCount(); i++) {
            View child = discoverPopuView.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(listener);
            }
        }
        setContentView(discoverPopuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable, so the popup receives key input such as back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);

        // ColorDrawable(0) is a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores alpha 1 after the popup closes, matching the value set at creation.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }
}
