/*
 * Keeps a list of pages in one container. addFragments first removes whatever the container held,
 * then adds the pages hidden in one transaction. showFragment shows the page at an index and hides
 * the rest. Pages stay added, so switching keeps their state and views.
 */
package com.sk.weichat.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in one container of an activity: one page shows at a time, chosen by its index in the
 * order the pages were added.
 */
public class FragmentSwitcher {
    private final FragmentActivity activity;
    private final int containerId;
    /**
     * Order follows the addFragments calls, and showFragment's index refers to this list; a second
     * addFragments call appends, so indices keep counting on.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void addFragments(Fragment... pages) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // a new switcher on the container replaces the pages shown there before
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment old : activity.getSupportFragmentManager().getFragments()) {
            if (old.getId() == containerId) {
                transaction.remove(old);
            }
        }
        for (Fragment page : pages) {
            fragments.add(page);
            transaction.add(containerId, page);
            // Added hidden, so nothing shows until showFragment is called.
            transaction.hide(page);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but then the change is
        // not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // An index outside the list hides every page.
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
