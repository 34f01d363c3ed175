/*
 * Takes a typed user id and opens that user's profile screen. Nothing is searched or checked here.
 */
package com.sk.weichat.ui.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;

/**
 * Find a user by id: opens that user's profile.
 */
public class UserSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_user_search);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_search_user);
        final EditText searchEdit = findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            // Surrounding spaces are trimmed and an empty field does nothing. The id is not
            // validated, so an unknown id is passed on to BasicInfoActivity unchanged.
            String userId = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(userId)) {
                BasicInfoActivity.start(this, userId);
            }
        });
    }
}
