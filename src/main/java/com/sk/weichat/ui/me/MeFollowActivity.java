/*
 * Shows the members the current user follows as a paged list and lets each one be unfollowed.
 * onCreate sets up the title bar, list and refresh layout, then requests page 1. Pull-to-refresh
 * resets pageNum to 1 and load-more advances it before calling loadFollowList, whose reply
 * replaces the list on page 1 and appends to it on later pages. pageNum, pageSize and pageCount
 * are shared by these handlers and the reply callbacks, and each successful reply decides whether
 * more pages remain. An unfollow request removes the tapped user once the server accepts it and
 * posts a CodeLabel event with that member id.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.CodeLabel;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

// 我的关注
public class MeFollowActivity extends BaseActivity {
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    FollowAdapter adapter;

    /**
     * pageNum is 1-based and names the page the current or next request asks for. pageSize goes
     * out with every request and also divides the reported total into pageCount.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Recomputed from the total in each successful reply and used only to decide whether load-more
     * stays enabled.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_me);
        initViews();
        loadFollowList();
    }

    private void initViews() {
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle("我的关注");
        refreshLayout = findViewById(R.id.srl_like);
        recyclerView = findViewById(R.id.rl_like);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the first reply handled by loadFollowList fills it.
        adapter = new FollowAdapter(0, null);
        recyclerView.setAdapter(adapter);
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });

        // Only taps on the tv_gz child view are acted on, and each one sends an unfollow request
        // for that row's member.
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_gz:{
                        // The entry at the click position is the one removed when the server
                        // replies, wherever it is in the list by then.
                        cancelFollow(adapter.getData().get(position).getAttentionMemberId(), position);
                        break;
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
    }

    /**
     * Going back to page 1 makes the next reply replace the list instead of appending to it.
     * finishRefresh runs as soon as the request is sent, not when the reply arrives.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        loadFollowList();
        this.refreshLayout.finishRefresh();
    }

    /**
     * The page number moves forward before the request is sent, so the reply is judged against the
     * new page; a failed request steps it back.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNum = pageNum + 1;
        loadFollowList();
    }

    /**
     * The User at position is captured before the request goes out, and that same object is what
     * gets removed from the list on success. The member id is sent as a GET parameter to the
     * configured cancelFollowUrl. A network error only shows a toast and leaves the list
     * unchanged.
     */
    private void cancelFollow(String attentionMemberId, int position) {
        final User user = adapter.getData().get(position);
        Map<String, String> params = new HashMap<>();
        params.put("attentionMemberId", attentionMemberId);
        String cancelFollowUrl = AccountHolder.getConfig(MyApplication.getInstance()).cancelFollowUrl;
        OkHttpClientManager.get().url(cancelFollowUrl).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    adapter.getData().remove(user);
                    // When the last entry is removed, the empty layout is set before the redraw,
                    // so the list shows the no-follows view instead of a blank area.
                    if (adapter.getData().size() == 0) {
                        View emptyView = LayoutInflater.from(MeFollowActivity.this).inflate(R.layout.layout_list_empty_follow, null);
                        adapter.setEmptyView(emptyView);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Posted only after a successful unfollow, carrying 0 and the unfollowed
                    // member id.
                    EventBus.getDefault().post(new CodeLabel(0,attentionMemberId));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Posts access_token, pageNum and pageSize to followListUrl. The reply is judged against
     * whatever pageNum holds when it arrives.
     */
    private void loadFollowList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        OkHttpClientManager.post().url(coreManager.getConfig().followListUrl).params(params).build().execute(new ObjectCallback<ArrayUser>(ArrayUser.class) {
            @Override
            public void onResponse(ObjectResult<ArrayUser> result) {
                // Only a success value of 0 is handled as a good reply; any other value undoes the
                // page step and shows a failure toast.
                if (result.getSuccess() == 0) {
                    // Ceiling division: a total of 41 with pageSize 20 gives (41 + 19) / 20 = 3
                    // pages, and a total of 0 gives 0 pages.
                    pageCount = (result.getValue().getTotal() + pageSize - 1) / pageSize;
                    // On page 2 of 3, load-more stays enabled. On page 3, or whenever the total is
                    // 0, it is marked as having no more data.
                    if (pageNum < pageCount) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }

                    if (pageNum == 1) {
                        // Only page 1 clears the list and shows the empty layout for null or empty
                        // records. Later pages pass their records on as they are, null or empty
                        // included.
                        if (result.getValue().getRecords() == null || result.getValue().getRecords().size() == 0) {
                            View emptyView = LayoutInflater.from(MeFollowActivity.this).inflate(R.layout.layout_list_empty_follow, null);
                            adapter.setNewInstance(null);
                            adapter.setEmptyView(emptyView);
                        } else {
                            adapter.setNewInstance(result.getValue().getRecords());
                        }
                    } else {
                        adapter.addData(result.getValue().getRecords());
                    }
                } else {
                    // Undoes the step taken by onLoadMore but never goes below 1, so a failed
                    // page-1 request leaves pageNum at 1.
                    pageNum = Math.max(1, pageNum - 1);
                    refreshLayout.finishLoadMore();
                    ToastUtil.showToast(MeFollowActivity.this, "获取内容失败！");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network errors get the same floored rollback and end the load-more animation
                // before the toast.
                pageNum = Math.max(1, pageNum - 1);
                refreshLayout.finishLoadMore();
                ToastUtil.showNetError(MeFollowActivity.this);
            }
        });
    }
}
