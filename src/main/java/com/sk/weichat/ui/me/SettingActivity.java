/*
 * Builds the settings screen: a back arrow closes it and three rows each open another screen.
 * Nothing is kept or returned.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.contacts.BlackActivity;

/**
 * Settings: the entries to chat font size, the blacklist and my collection.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class's setup has already finished the activity, returning here skips
        // building a layout that would never be shown.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_setting);
        // The layout has its own title bar with a back arrow and a centre title, so the action bar
        // is hidden. The other screens here do the same.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_settings);
        findViewById(R.id.rl_font_size).setOnClickListener(v -> startActivity(new Intent(this, FontSizeActivity.class)));
        findViewById(R.id.rl_black_list).setOnClickListener(v -> startActivity(new Intent(this, BlackActivity.class)));
        findViewById(R.id.rl_collection).setOnClickListener(v -> startActivity(new Intent(this, MyCollection.class)));
    }
}
