/*
 * Shows a group chat room's title and id, read from the same "userId" and "nickName" extras that
 * ChatActivity uses. The title falls back to the jid when no name is passed. No messages are
 * loaded or sent here.
 */
package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Group chat of a room: shows the room given by its jid ("userId") and name ("nickName").
 */
public class MucChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_muc_chat);
        getSupportActionBar().hide();
        String jid = getIntent().getStringExtra("userId");
        String name = getIntent().getStringExtra("nickName");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(TextUtils.isEmpty(name) ? jid : name);
        ((TextView) findViewById(R.id.tv_room_id)).setText(getString(R.string.screens_room_id_line, jid));
    }
}
