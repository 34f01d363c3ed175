/*
 * Shows the current account's blacklist as an alphabetically indexed list with a letter sidebar.
 * On creation it fetches the blacklist from the server and merges each entry into the local friend
 * table. It then reloads the blacklist from the database on a background thread and applies the
 * sorted result to the adapter and sidebar. A card-update broadcast triggers the same database
 * reload, and tapping an entry opens that user's basic info page marked as coming from the
 * blacklist. The friends field is shared by the click handler, the receiver and the apply step,
 * and each load replaces it as a whole.
 */
package com.sk.weichat.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.AppUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.FriendSortAdapter;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.CardBroadcast;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.sortlist.SortedList;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ThreadHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BlackActivity extends BaseActivity {
    private ListView listView;
    private FriendSortAdapter adapter;

    private SideBar sideBar;
    private TextView dialogText;

    private String myUserId;
    private BroadcastReceiver cardUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered with CardBroadcast's filter, and only the UI-update
            // action starts a reload.
            if (intent.getAction().equals(CardBroadcast.ACTION_UPDATE_UI)) {
                loadBlackList();
                // loadBlackList only starts a background task, so this call pushes the list that
                // is current now; the reloaded list reaches the adapter later through
                // applyBlackList.
                adapter.updateData(friends);
            }
        }
    };

    /**
     * 整理完成的好友数据源
     */
    private List<SortItem<Friend>> friends = new ArrayList<>();
    private SortedList<Friend> sortedFriends = new SortedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);
        // myUserId must be set before initViews, because the server fetch and every database query
        // filter by it.
        myUserId = coreManager.getSelf().getUserId();

        initTitleBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in initViews.
        unregisterReceiver(cardUpdateReceiver);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(R.string.black_list);
    }

    private void initViews() {
        listView = findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes friends directly, so friends must hold the same list the
                // adapter was last given; applyBlackList keeps the two in step.
                Friend friend = friends.get(position).getBean();
                if (friend != null) {
                    Intent intent = new Intent(BlackActivity.this, BasicInfoActivity.class);
                    intent.putExtra("userId", friend.getUserId());
                    intent.putExtra(BasicInfoActivity.EXTRA_FROM_BLACK_LIST, true);
                    startActivity(intent);
                }
            }
        });

        sideBar = findViewById(R.id.sidebar);
        dialogText = findViewById(R.id.text_dialog);
        sideBar.setTextView(dialogText);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // The adapter starts on the empty initial list and is filled later by applyBlackList.
        adapter = new FriendSortAdapter(this, friends);
        listView.setAdapter(adapter);

        fetchBlackListFromServer();

        // Registered only after the first fetch has started, so a broadcast can arrive while that
        // fetch is still pending.
        registerReceiver(cardUpdateReceiver, CardBroadcast.getIntentFilter());
    }

    private void loadBlackList() {
        LoadingHelper.show(this);
        // ThreadHelper runs loadFromDatabase off the UI thread. If it throws, the error is logged
        // and showDataError runs on the UI thread to hide the spinner that was just shown.
        ThreadHelper.execute(this,
                e -> {
                    AppUtil.logError("加载数据失败，", e);
                    ThreadHelper.runOnUiThread(this, BlackActivity::showDataError);
                },
                this::loadFromDatabase);
    }

    /**
     * Receives the activity from ThreadHelper.runOnUiThread instead of using an instance
     * reference.
     */
    private static void showDataError(BlackActivity activity) throws Exception {
        LoadingHelper.dismiss();
        ToastUtil.showToast(activity, R.string.data_exception);
    }

    private void loadFromDatabase(ThreadHelper.TaskCallback<BlackActivity> callback) throws Exception {
        List<Friend> originFriendList = FriendDao.getInstance().getAllBlacklists(myUserId);
        Map<String, Integer> existMap = new HashMap<>();
        // Sorts the blacklisted friends by display name into indexed items and fills existMap with
        // the index letters that occur, for the sidebar.
        List<SortItem<Friend>> friendList = SortHelper.sortAndIndex(originFriendList, existMap, Friend::getShowName);
        // The sorted data is applied through the callback rather than directly, because this
        // method runs on the worker thread.
        callback.run(activity -> applyBlackList(existMap, friendList, originFriendList, activity));
    }

    private void applyBlackList(Map<String, Integer> existMap, List<SortItem<Friend>> friendList,
                                List<Friend> originFriendList,
                                BlackActivity activity) throws Exception {
        LoadingHelper.dismiss();
        // 设置右侧[A-Z]快速导航栏
        sideBar.setExistMap(existMap);
        // friends is replaced before the adapter update, so click positions resolve against the
        // new list.
        friends = friendList;
        adapter.updateData(friendList);

        // The empty placeholder depends on the raw database result, not on the sorted list.
        if (originFriendList.size() == 0) {
            findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_empty).setVisibility(View.GONE);
        }
    }

    private void fetchBlackListFromServer() {
        LoadingHelper.show(this);
        final Map<String, String> params = new HashMap<>();
        // The server identifies the account by its access token alone; no user id is sent.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        OkHttpClientManager
                .get()
                .url(coreManager.getConfig().blackListUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<AttentionUser>(AttentionUser.class) {
                    @Override
                    public void onResponse(ArrayResult<AttentionUser> result) {
                        LoadingHelper.dismiss();
                        // Only result code 1 is handled. Any other code just hides the spinner,
                        // leaving the list unchanged and triggering no reload.
                        if (result.getResultCode() == 1) {
                            List<AttentionUser> friendList = result.getData();
                            // Null or empty data skips the merge, but the database reload below
                            // still runs.
                            if (friendList != null && friendList.size() > 0) {
                                for (int i = 0; i < friendList.size(); i++) {
                                    AttentionUser user = friendList.get(i);
                                    if (user != null) {
                                        String userId = user.getToUserId();
                                        // A user who is not yet stored locally gets a new Friend
                                        // built from the server fields. A user who is already
                                        // stored only has its status and black status updated.
                                        Friend friend = FriendDao.getInstance().getFriend(myUserId, userId);
                                        if (friend == null) {
                                            Friend newFriend = new Friend();
                                            // The owner comes from the server record's userId
                                            // field, while the lookup above used myUserId.
                                            newFriend.setOwnerId(user.getUserId());
                                            newFriend.setUserId(user.getToUserId());
                                            newFriend.setNickName(user.getToNickName());
                                            newFriend.setRemarkName(user.getRemarkName());
                                            newFriend.setTimeCreate(user.getCreateTime());
                                            newFriend.setStatus(user.getStatus());
                                            newFriend.setIsBlack(user.getBlackStatus());
                                            newFriend.setOfflineNoPushMsg(user.getOfflineNoPushMsg());
                                            newFriend.setTopTime(user.getOpenTopChatTime());
                                            // The preference key joins the blocked user's id and
                                            // the current account's userId, which gives one flag
                                            // per pair.
                                            PreferenceUtil.putBoolean(MyApplication.getInstance(), "message_read_fire" + user.getToUserId() + AccountHolder.getSelfUser(MyApplication.getInstance()).getUserId(), user.getIsOpenSnapchat());
                                            newFriend.setChatRecordTimeOut(user.getChatRecordTimeOut());
                                            newFriend.setCompanyId(user.getCompanyId());
                                            newFriend.setRoomFlag(0);
                                            FriendDao.getInstance().saveFriend(newFriend);
                                        } else {
                                            // For an existing record, fields such as the nickname
                                            // and remark name keep their stored values.
                                            FriendDao.getInstance().updateFriendStatus(myUserId, userId,
                                                    user.getStatus(), user.getBlackStatus() == 2 ? 2 : user.getBlackStatus());
                                        }
                                    }
                                }
                            }
                            // Runs after every entry has been written, so the reload sees all
                            // merged rows; it shows the loading indicator again.
                            loadBlackList();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismiss();
                        // On a network failure nothing is loaded from the database, so the list
                        // keeps whatever it already held.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
