/*
 * Hosts four tab fragments in one container and switches them when the RadioGroup selection
 * changes. Each fragment is created on its first selection and after that is only hidden and
 * shown, so a tab keeps its state while another tab is showing. current holds the visible
 * fragment.
 */
package com.sk.weichat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.R;
import com.sk.weichat.fragment.EyeMainFragment;
import com.sk.weichat.fragment.MeFragment;
import com.sk.weichat.fragment.SquareFragment;
import com.sk.weichat.fragment.XiangQinSquareFragment;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The main screen: the matchmaking, feed, discover and "me" tabs.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set when a life-circle notice arrives before the discover tab shows; the tab consumes it.
     */
    public static boolean lifeCircleBadgePending;
    private final Fragment[] fragments = new Fragment[4];
    private Fragment current;

    public static void start(Context context, String password) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity finishes the screen when no one is logged in. Returning here keeps the
        // layout from being set up on a closing screen.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        // Checking the first tab fires the listener, so the first fragment is created here.
        tabs.check(R.id.tab_eye);
    }

    private void showTab(int tabId) {
        // Any id other than the three named tabs maps to index 0.
        int index = tabId == R.id.tab_square ? 1 : tabId == R.id.tab_discover ? 2 : tabId == R.id.tab_me ? 3 : 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new EyeMainFragment() : index == 1 ? new XiangQinSquareFragment()
                    : index == 2 ? new SquareFragment() : new MeFragment();
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        current = fragments[index];
        // commitNow runs the transaction at once, so the fragment is in place before the next tab
        // change reads fragments and current.
        transaction.commitNow();
    }
}
