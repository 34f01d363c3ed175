/*
 * Shared window set-up for this package's dialogs, with a bottom full-width style for action
 * sheets and a centred style for prompts. Each dialog calls one of these from onCreate after
 * setContentView. Both styles clear the window background so that only the layout's own background
 * shows.
 */
package com.sk.weichat.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the dialogs of this package.
 */
final class DialogWindows {

    private DialogWindows() {
    }

    /**
     * Places the dialog at the bottom of the screen, full width (an action sheet).
     */
    static void fillBottom(Window window) {
        // getWindow() can be null, so a null window leaves the dialog unchanged rather than
        // throwing.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Centres the dialog at most 85% of the screen wide.
     */
    static void fillCenter(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: a 1080 px wide display gives 1080 * 0.85 = 918 px, truncated by the cast.
        int width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
