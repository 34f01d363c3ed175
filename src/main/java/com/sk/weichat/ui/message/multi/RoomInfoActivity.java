/*
 * Shows a room's name and id. The jid from the intent is looked up among the logged-in user's
 * locally stored friends, and that row's nickname becomes the room name.
 */
package com.sk.weichat.ui.message.multi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Room info: the room's name from the local friend row of the room, and its jid ("userId").
 */
public class RoomInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_room_info);
        getSupportActionBar().hide();
        String jid = getIntent().getStringExtra("userId");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_room_info);
        // No network call is made, so a room that is not stored locally shows its jid as its name.
        Friend room = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), jid);
        // A missing row and an empty nickname both fall back to the jid on the next line.
        String name = room == null ? null : room.getNickName();
        ((TextView) findViewById(R.id.tv_room_name)).setText(TextUtils.isEmpty(name) ? jid : name);
        ((TextView) findViewById(R.id.tv_room_id)).setText(getString(R.string.screens_room_id_line, jid));
    }
}
