/*
 * Debounces clicks per view by keeping each view's last accepted click time in a static
 * WeakHashMap. Also holds two view helpers: a badge formatter and a keyboard listener that keeps
 * the end of a scroll view in sight. canClick, isNormalClick and isFastClick all go through the
 * same check, so any of them records an accepted click.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click debounce per view: a second click on the same view within {@link #MIN_CLICK_INTERVAL} ms
 * is a fast click and is rejected.
 */
public class ClickUtil {
    private static final int MIN_CLICK_INTERVAL = 500;
    /**
     * Weak keys let a view's entry go once nothing else holds the view, so closed screens are not
     * kept alive by this map.
     */
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /**
     * True when the click is accepted, and it is recorded as the view's last click.
     */
    public static boolean canClick(View view) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(view);
        // Example: clicks at 1000 and 1300 ms differ by 300, below 500, so the second is rejected
        // and 1000 stays recorded; a third at 1600 differs by 600 and is accepted.
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return false;
        }
        // Only accepted clicks update the time, so a run of rejected taps cannot keep a view
        // locked.
        lastClicks.put(view, now);
        return true;
    }

    public static boolean isNormalClick(View view) {
        return canClick(view);
    }

    /**
     * The inverse of {@link #canClick(View)}: true when the click comes too soon.
     */
    public static boolean isFastClick(View view) {
        // This also records an accepted click, so calling isFastClick and then canClick for the
        // same tap rejects the second call.
        return !canClick(view);
    }

    /**
     * A badge: 0 hides it, a negative number shows a dot without a number, any other number is
     * shown as it is.
     */
    public static void updateNumber(TextView view, int number) {
        if (view == null) {
            return;
        }
        if (number == 0) {
            view.setVisibility(View.GONE);
        } else if (number < 0) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
        } else {
            // Counts above 99 are capped, e.g. 150 shows "99+".
            view.setText(number > 99 ? "99+" : String.valueOf(number));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the bottom of the scroll view visible while the soft keyboard covers part of the
     * window: whenever the visible window height shrinks, the scroll view scrolls to its end.
     */
    public static void adjustForKeyboard(Activity activity, NestedScrollView scrollView) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout pass only records the height and never scrolls.
            private int lastVisibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // Only a shrink scrolls, e.g. 1920 to 1100 px when the keyboard opens; growing
                // back when it closes just records the new height.
                if (lastVisibleHeight != 0 && visibleHeight < lastVisibleHeight) {
                    // Posted so the scroll runs after the current layout pass has sized the scroll
                    // view.
                    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
                lastVisibleHeight = visibleHeight;
            }
        });
    }
}
