/*
 * Shows chat groups near the user's current location in a paged, pull-to-refresh list, and lets
 * the user enter or join one. On creation it shows a progress dialog and asks the shared location
 * helper for a fix. The first page loads when a location-update broadcast arrives, or when an
 * EventLocation reports that the failure count has reached the limit. Every page request sends the
 * helper's latitude and longitude. Tapping join either opens a group the user already belongs to
 * or calls the join endpoint, then opens the chat and marks the row as joined.
 */
package com.sk.weichat.ui.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.NearRoomItemBean;
import com.sk.weichat.bean.event.EventCreateGroupFriend;
import com.sk.weichat.bean.event.EventLocation;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.location.LocationHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.DistanceUtil;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.HeadView;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 附近的群
public class NearGroupActivity extends BaseActivity {
    private List<NearRoomItemBean> rooms = new ArrayList<>();
    /**
     * Zero-based page for the next request. Load-more increments it, refresh resets it to 0, and a
     * failed load-more rolls it back by one.
     */
    private int pageIndex = 0;
    /**
     * Sent to the server as the page size, and compared with the reply's size to set the
     * no-more-data flag.
     */
    private int pageSize = 20;
    private boolean loading;
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private NearRoomAdapter adapter;
    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that onCreate
     * registered.
     */
    private BroadcastReceiver locationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_group);
        StatusBarUtil.setStatusBarMode(this, 1);
        initTitleBar();
        initViews();
        // Registration lets onEventLocation receive location failures. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // 显示加载框
        DialogHelper.showProgressDialog(this);
        // 开启定位
        MyApplication.getInstance().getLocationHelper().requestLocation();
        // 注册广播
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the location-update action triggers a reload. Every later update broadcast
                // also reloads page 0 with the new coordinates.
                if (intent.getAction().equals(LocationHelper.ACTION_LOCATION_UPDATE)) {
                    // 定位已更新
                    DialogHelper.dismissProgressDialog();
                    loadRooms(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationHelper.ACTION_LOCATION_UPDATE);
        // Registered for the activity's lifetime, so any location fix, including one requested
        // elsewhere, refreshes the list.
        registerReceiver(locationReceiver, filter);
        initScrollListener();
    }

    /**
     * Runs on the main thread. The list loads only when the fail count equals the limit exactly,
     * so it still appears without a fix, using whatever coordinates the helper currently returns.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventLocation(EventLocation event) {
        if (event.getFailCount() == AppConstants.LOCATION_FAILED_LIMIT) {
            DialogHelper.dismissProgressDialog();
            loadRooms(true);
        }
    }

    private void initTitleBar() {
        // The system action bar is hidden because the layout supplies its own title bar with a
        // back arrow and a centred title.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView content = findViewById(R.id.tv_title_center);
        content.setText(getString(R.string.near_group));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 初始化界面参数
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rv_pager);
        adapter = new NearRoomAdapter(0);
        // Vertical list. Each row is bound by NearRoomAdapter.convert.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The increment happens before loadRooms reads pageIndex, so the request asks for
                // the next page. For example, after page 0, the next request asks for page 1.
                pageIndex++;
                loadRooms(false);
            }
        });
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // loadRooms(true) resets pageIndex as well, so a refresh always requests page 0.
        pageIndex = 0;
        loadRooms(true);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * pageIndex is the 0-based page sent to the server. A refresh forces it back to 0 before the
     * request; the response handler uses the page it asked for (page == 0) to decide between its
     * two adapter calls, so a late load-more reply never replaces the list.
     */
    private void loadRooms(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            // Redrawing the current rows makes convert recompute each distance from the location
            // helper's latest coordinates while the new page is being fetched.
            adapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The callbacks compare the captured page with pageIndex at reply time. Suppose a
        // load-more for page 2 fails while pageIndex is still 2: it drops back to 1. If a refresh
        // has already set pageIndex to 0, the check fails and the value is left alone.
        final int page = pageIndex;
        params.put("pageIndex", Integer.toString(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Coordinates are read once per request from the shared helper, so the server receives the
        // location known at request time.
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager.get()
                .url(coreManager.getConfig().nearbyRoomListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<NearRoomItemBean>(NearRoomItemBean.class) {
                    @Override
                    public void onResponse(ArrayResult<NearRoomItemBean> result) {
                        // Only a successful result changes the list or the no-more-data flag. A
                        // failure can only roll back the page.
                        if (Result.checkSuccess(NearGroupActivity.this, result)) {
                            List<NearRoomItemBean> roomList = result.getData();
                            if (roomList != null && roomList.size() > 0) {
                                // The flag follows the reply size. A full reply of 20 or more
                                // rooms sets it to true; a reply of 7 rooms, an empty reply or a
                                // null reply sets it to false.
                                if (roomList.size() >= pageSize) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    refreshLayout.setNoMoreData(false);
                                }
                            } else {
                                refreshLayout.setNoMoreData(false);
                            }
                            // roomList may be null here, because only the flag above checks for
                            // null.
                            if (page == 0) {
                                // Page 0 replaces the adapter's whole data set, so stale rooms
                                // from an earlier location disappear.
                                adapter.setNewInstance(roomList);
                            } else {
                                // Later pages are appended after the rows already shown.
                                adapter.addData(roomList);
                            }
                        } else if (page > 0 && pageIndex == page) {
                            // A failed page is asked for again by the next load-more.
                            pageIndex--;
                        }
                        // Both indicators are finished, because the same callback serves refresh
                        // and load-more and only one of them is running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The error path also dismisses the progress dialog, so a failed request
                        // never leaves it on screen.
                        DialogHelper.dismissProgressDialog();
                        if (page > 0 && pageIndex == page) {
                            pageIndex--;
                        }
                        refreshLayout.finishRefresh();
                        // Clearing the flag keeps load-more available, so the user can retry the
                        // page that was rolled back.
                        refreshLayout.setNoMoreData(false);
                        ToastUtil.showLoadError(NearGroupActivity.this);
                    }
                });
    }


    /**
     * Inner, non-static adapter, so it can reach the activity's coreManager, refreshLayout and
     * mContext when joining and styling rows.
     */
    public class NearRoomAdapter extends BaseQuickAdapter<NearRoomItemBean, BaseViewHolder> {

        public NearRoomAdapter(int layoutResId) {
            super(R.layout.room_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, NearRoomItemBean item) {
            holder.setText(R.id.tv_nickname, item.getName());
            holder.setText(R.id.tv_des, item.getDesc());
            holder.setText(R.id.tv_people, MyApplication.getContext().getResources().getString(R.string.people_sums, item.getUserSize()));
            // The join button shows only while the room is not marked as in-group. joinRoom sets
            // that mark so the button hides after entry.
            holder.setVisible(R.id.tv_join, !item.isInGroup());
            // Distance is computed on every bind, from the helper's current position to the item.
            // An empty result hides the distance view.
            String distance = DistanceUtil.getDistanceText(MyApplication.getInstance().getLocationHelper().getLatitude(),
                    MyApplication.getInstance().getLocationHelper().getLongitude(), item);
            if (TextUtils.isEmpty(distance)) {
                holder.setVisible(R.id.tv_dis, false);
            } else {
                holder.setVisible(R.id.tv_dis, true);
            }
            holder.setText(R.id.tv_dis, distance);
            AvatarHelper.getInstance().displayRoomAvatar(item.getId(), item.getJid(), (HeadView) holder.getView(R.id.hv_room));
            // 添加背景色
            com.sk.weichat.ui.tool.ThemeBackgroundUtil.applyBackground(NearGroupActivity.this.mContext, holder.getView(R.id.tv_join), R.drawable.near_bg);
            com.sk.weichat.ui.tool.ThemeBackgroundUtil.applyBackground(NearGroupActivity.this.mContext, holder.getView(R.id.tv_people), R.drawable.near_bg);
            // The listener is replaced on each bind. getLayoutPosition is read at click time, so
            // the position matches the row's current place in the list.
            holder.getView(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinRoom(item, holder.getLayoutPosition());

                }
            });

        }

        /**
         * Builds a MucRoom from the row, then looks up the current user's local Friend record for
         * this group's jid to decide between opening and joining.
         */
        private void joinRoom(NearRoomItemBean item, final int position) {
            MucRoom mucRoom = new MucRoom();
            mucRoom.setJid(item.getJid());
            mucRoom.setId(item.getId());
            mucRoom.setName(item.getName());
            mucRoom.setNickName(item.getNickname());
            mucRoom.setUserId(item.getUserId());
            mucRoom.setIsNeedVerify(item.getIsNeedVerify());
            Friend friend = FriendDao.getInstance().getFriend(CoreManager.requireSelf(MyApplication.getContext()).getUserId(), mucRoom.getJid());
            if (friend != null) {
                // Statuses 0, 3 and 4 are treated as still joined and open the chat at once. Any
                // other status deletes the local record and its chat messages, then falls through
                // to the join steps below.
                if (friend.getGroupStatus() == 0 || friend.getGroupStatus() == 3 || friend.getGroupStatus() == 4) {
                    // 跳转群聊界面
                    openGroupChat(mucRoom.getJid(), mucRoom.getName());
                    item.setInGroup(true);
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    FriendDao.getInstance().deleteFriend(coreManager.getSelf().getUserId(), friend.getUserId());
                    ChatMessageDao.getInstance().deleteMessages(coreManager.getSelf().getUserId(), friend.getUserId());
                }
            }
            // When verification is required (value 1), a dialog addressed to the room's userId is
            // shown and no join request is sent.
            if (mucRoom.getIsNeedVerify() == 1) {
                // 需要群验证
                DialogHelper.showGroupVerifyDialog(NearGroupActivity.this, mucRoom.getUserId(),
                        mucRoom.getJid());
                return;
            }
            // 调用加群接口
            requestGroupJoin(mucRoom, coreManager.getSelf().getUserId(), item, position);
        }

        /**
         * 加群
         *
         * @param mucRoom
         * @param toUserId 当前用户，是群主时 type 为 1，否则为 2
         */
        private void requestGroupJoin(final MucRoom mucRoom, String toUserId, NearRoomItemBean item, final int position) {
            DialogHelper.showProgressDialog(NearGroupActivity.this);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("roomId", mucRoom.getId());
            // The type is 1 when the room's userId equals the current user, and 2 otherwise.
            if (mucRoom.getUserId().equals(toUserId)) {
                params.put("type", "1"); // 群主
            } else {
                params.put("type", "2");
            }
            params.put("operationType", "2");    // 操作类型
            // The jid stays set after a successful join. Both failure paths overwrite it with
            // "compatible".
            MyApplication.joiningRoomJid = mucRoom.getJid(); // 标记为当前正在加入的群聊
            com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager.get()
                    .url(coreManager.getConfig().roomJoinUrl)
                    .params(params)
                    .build()
                    .execute(new com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            DialogHelper.dismissProgressDialog();
                            if (result.getResultCode() == 1) {
                                // EventBus通知界面添加群聊天好友
                                EventBus.getDefault().post(new EventCreateGroupFriend(mucRoom));
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 加群成功，进入群聊
                                        openGroupChat(mucRoom.getJid(), mucRoom.getName());
                                        item.setInGroup(true);
                                        // Only the joined row is rebound, which hides its join
                                        // button without redrawing the whole list.
                                        adapter.notifyItemChanged(position);
                                    }
                                }, 500);
                            } else {
                                // 群组添加失败
                                MyApplication.joiningRoomJid = "compatible";
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            DialogHelper.dismissProgressDialog();
                            ToastUtil.showRequestError(NearGroupActivity.this);
                            MyApplication.joiningRoomJid = "compatible";
                        }
                    });
        }


    }

    /**
     * Starts MucChatActivity with the group jid as userId and isGroupChat set to true, then
     * broadcasts a message-UI update.
     */
    private void openGroupChat(String jid, String name) {
        Intent intent = new Intent(this, MucChatActivity.class);
        intent.putExtra("userId", jid);
        intent.putExtra("nickName", name);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        MsgBroadcast.broadcastMsgUiUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate. Calling unregisterReceiver for a receiver that
        // was never registered throws IllegalArgumentException.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(locationReceiver);
    }
}
