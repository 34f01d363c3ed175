/*
 * Shows the user's friends as a multi-choice list, then posts the group settings from the
 * GroupCreate extra, together with the checked friends' ids, to roomCreateUrl. The friends list
 * and the adapter's name list are built in the same loop, so one position indexes both. On success
 * it broadcasts the new room on EventBus, opens MucChatActivity on it and closes itself.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.GroupCreate;
import com.sk.weichat.bean.event.EventCreateGroupFriend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Pick friends for the new group (name and options in the GroupCreate extra), create the room on
 * the server (roomCreateUrl) and open its group chat.
 */
public class SelectContactsActivity extends BaseActivity {
    /**
     * Parallel to the adapter rows: position i here is the friend shown in row i.
     */
    private final List<Friend> friends = new ArrayList<>();
    private GroupCreate groupCreate;
    private ListView listView;
    private TextView createView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_select_contacts);
        getSupportActionBar().hide();
        groupCreate = (GroupCreate) getIntent().getSerializableExtra(CreateGroupActivity.CREATE_NAME_KEY);
        // A missing extra falls back to a default GroupCreate, so the request still carries its
        // values.
        if (groupCreate == null) {
            groupCreate = new GroupCreate();
        }
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_select_contacts);
        createView = findViewById(R.id.tv_title_right);
        createView.setText(R.string.create_room);
        createView.setOnClickListener(v -> createRoom());
        List<String> names = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().getFriends(coreManager.getSelf().getUserId())) {
            // Only people: no rooms and none of the built-in accounts.
            if (friend.getRoomFlag() == 0 && friend.getIsDevice() == 0 && !"10000".equals(friend.getUserId())
                    && !"10001".equals(friend.getUserId()) && !"9000".equals(friend.getUserId())) {
                // The friend and its name are added together to keep the two lists aligned.
                friends.add(friend);
                names.add(friend.getNickName());
            }
        }
        listView = findViewById(R.id.lv_contacts);
        // Multiple choice lets getCheckedItemPositions report every ticked row.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The empty hint shows when no friend passes the filter.
        findViewById(R.id.tv_empty).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void createRoom() {
        List<String> memberIds = new ArrayList<>();
        // Checked state is looked up by row position. For example, ticking rows 0 and 2 adds the
        // ids of friends.get(0) and friends.get(2); a null array adds nobody.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked != null && checked.get(i)) {
                memberIds.add(friends.get(i).getUserId());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("roomName", groupCreate.getGroupName());
        params.put("isRead", String.valueOf(groupCreate.getIsRead()));
        params.put("isLook", String.valueOf(groupCreate.getIsLook()));
        params.put("isNeedVerify", String.valueOf(groupCreate.getIsNeedVerify()));
        params.put("isShowMember", String.valueOf(groupCreate.getIsShowMember()));
        params.put("isAllowSendCard", String.valueOf(groupCreate.getIsAllowSendCard()));
        // Member ids go as a JSON array under "text". With none ticked this is "[]", and the room
        // is still requested.
        params.put("text", JSON.toJSONString(memberIds));
        // The button is disabled during the request and re-enabled on every reply, success or
        // error.
        createView.setEnabled(false);
        OkHttpClientManager.post().url(coreManager.getConfig().roomCreateUrl).params(params).build(true)
                .execute(new ObjectCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        createView.setEnabled(true);
                        if (Result.checkSuccess(mContext, result) && result.getValue() != null) {
                            MucRoom room = result.getValue();
                            // The event is posted before the chat opens. The room's jid is passed
                            // as the chat's userId.
                            EventBus.getDefault().post(new EventCreateGroupFriend(room));
                            Intent intent = new Intent(mContext, MucChatActivity.class);
                            intent.putExtra("userId", room.getJid());
                            intent.putExtra("nickName", room.getName());
                            intent.putExtra("isGroupChat", true);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        createView.setEnabled(true);
                        Toast.makeText(mContext, R.string.screens_net_error_tip, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
