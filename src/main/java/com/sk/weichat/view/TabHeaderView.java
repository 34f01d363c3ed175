/*
 * Two-tab header that inflates its own view and tracks which tab looks selected. Taps and
 * setCurrentTab both go through showSelected, which restyles the tabs, and then notify the
 * listener. The constructor only styles tab 0 as selected and sends no notification. A caller that
 * needs the initial callback must call setCurrentTab(0) after setting the listener.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A two-tab header (index 0 and 1) that callers add to their own layout through getView(). The
 * selected tab is shown bold and red; selecting a tab, by tap or setCurrentTab, calls the listener.
 */
public class TabHeaderView {
    private static final int COLOR_SELECTED = 0xFFFF5A5F;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final View view;
    private final TextView firstTab;
    private final TextView secondTab;
    private OnTabSelectListener onTabSelectListener;

    public TabHeaderView(Context context) {
        // Inflated with no parent, so the root's layout_* attributes are dropped; the caller
        // supplies layout params when adding getView() to its own layout.
        view = LayoutInflater.from(context).inflate(R.layout.view_tab_header, null);
        firstTab = view.findViewById(R.id.tab_header_first);
        secondTab = view.findViewById(R.id.tab_header_second);
        firstTab.setOnClickListener(v -> setCurrentTab(0));
        secondTab.setOnClickListener(v -> setCurrentTab(1));
        // This uses showSelected, not setCurrentTab, so building the header never fires the
        // listener.
        showSelected(0);
    }

    public View getView() {
        return view;
    }

    public TextView getFirstTab() {
        return firstTab;
    }

    public TextView getSecondTab() {
        return secondTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    /**
     * Reselecting the tab that is already current still notifies the listener. An index other than
     * 0 or 1 styles both tabs as normal but is still passed on.
     */
    public void setCurrentTab(int index) {
        showSelected(index);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelect(index);
        }
    }

    private void showSelected(int index) {
        style(firstTab, index == 0);
        style(secondTab, index == 1);
    }

    private static void style(TextView tab, boolean selected) {
        tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }
}
