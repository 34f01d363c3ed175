/*
 * Lists one member's posts in a paged, pull-to-refresh list. The "memeberId" extra chooses the
 * member, falling back to the signed-in user, and the "title" extra names the page. loadRecords
 * posts memberId, pageSize and pageNum to the records URL. A refresh replaces the shared records
 * list and a load-more appends to it. The activity registers with EventBus to keep like and
 * comment counts in step with actions on other screens and to stop inline video on prepare events,
 * and it unregisters in onDestroy.
 */
package com.sk.weichat.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.CollectionAdapter;
import com.sk.weichat.bean.ArrayRecord;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.life.DiscoverDetailActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ImageSelectWindow;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCircleBusinessActivity extends BaseActivity {

    private CollectionAdapter adapter;
    private SwipeRecyclerView recyclerView;
    /**
     * Handed to the CollectionAdapter at creation and changed in place by loadRecords and
     * onCircleEvent, each time followed by notifyDataSetChanged.
     */
    private List<Records> records = new ArrayList<>();
    private FrameLayout emptyLayout;
    private boolean firstLoad = true;
    private SmartRefreshLayout refreshLayout;
    private boolean refreshing;
    /**
     * Recomputed from the server total on each successful response and compared with pageNum to
     * decide whether more pages remain.
     */
    private int totalPages;
    private int pageNum = 1;
    private int pageSize = 10;
    private String lastId;
    private Banner banner;
    private String memberId;
    ImageSelectWindow imageSelectWindow;
    int selectedIndex;
    private TitleBar titleBar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_business);
        EventBus.getDefault().register(this);
        getSupportActionBar().hide();
        // The key is spelled "memeberId", so callers must use that exact key; an empty or absent
        // value makes loadRecords query the current user.
        memberId = getIntent().getStringExtra("memeberId");
        title = getIntent().getStringExtra("title");
        titleBar = findViewById(R.id.tb_title);

        // With no title the page reads as the user's own posts; otherwise "的动态" is appended to the
        // given title.
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("我的动态");
        } else {
            titleBar.setTitle(title + "的动态");
        }

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
            }
        });

        initViews();
        initAdapter();
    }


    public void initViews() {
        refreshing = true;
        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.fl_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalDy += dy;
                if (totalDy < 0) {
                    totalDy = 0;
                }
            }
        });
    }


    /**
     * Resets to the first page; loadRecords(true) replaces the list only if the request succeeds.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        loadRecords(true);
    }


    /**
     * pageNum is incremented before the request is sent, and a failed load-more steps it back.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNum++;
        loadRecords(false);
    }


    public void initAdapter() {
        adapter = new CollectionAdapter(this, coreManager, records, true);
        recyclerView.setAdapter(adapter);
        // Loads the first page as soon as the adapter is attached, with pageNum still at its
        // initial value of 1.
        loadRecords(true);
        adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CollectionAdapter.ViewHolder holder) {
                // The layout position is used directly as the index into records.
                int pos = holder.getLayoutPosition();
                Records record = records.get(pos);
                Intent intent = new Intent(MyCircleBusinessActivity.this, DiscoverDetailActivity.class);
                intent.putExtra("releaseId", record.getReleaseId());
                startActivity(intent);
            }
        });
    }


    /*获取动态列表*/
    private void loadRecords(boolean isRefresh) {
        if (isRefresh) {
            lastId = null;
            refreshing = true;
        }

        Map<String, String> params = new HashMap<>();
        // An empty memberId falls back to the signed-in user's id, so the list shows the user's
        // own posts.
        if (TextUtils.isEmpty(memberId)) {
            params.put("memberId", coreManager.getSelf().getMemberId());
        } else {
            params.put("memberId", memberId);
        }
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));

        OkHttpClientManager.post()
                .url(coreManager.getConfig().recordsUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<ArrayRecord>(ArrayRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<ArrayRecord> result) {
                        if (Result.checkSuccess(MyCircleBusinessActivity.this, result)) {
                            // Ceiling division: a total of 23 with pageSize 10 gives (23 + 9) / 10
                            // = 3 pages, and a total of 0 gives 0 pages.
                            totalPages = ((result.getValue().getTotal() + pageSize - 1) / pageSize);
                            // On page 3 of 3 more loading is still allowed; only a request past
                            // the last page, such as page 4, or page 1 with 0 pages, turns on the
                            // no-more-data state.
                            if (pageNum <= totalPages) {
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }

                            List<Records> list = result.getValue().getRecords();
                            // The empty view shows only when the first page is empty; an empty
                            // later page leaves the existing rows visible.
                            if (pageNum == 1 && list.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // The list is cleared only after a successful response, so a failed
                            // refresh keeps the old rows on screen.
                            if (isRefresh) {
                                records.clear();
                            }
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else if (!isRefresh) {
                            // A failed load-more steps pageNum back so the next attempt asks for
                            // the same page again; a refresh keeps pageNum at 1.
                            pageNum--;
                        }
                        // Runs after both success and failure, so the spinner always stops.
                        finishRefreshing();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(MyCircleBusinessActivity.this);
                        if (!isRefresh) {
                            // Same step-back as in onResponse, so a network error on load-more
                            // does not skip a page.
                            pageNum--;
                        }
                        finishRefreshing();
                    }
                });
    }

    /**
     * Called from both response paths; ending both refresh and load-more stops whichever gesture
     * started the request.
     */
    private void finishRefreshing() {
        // finishRefresh() and finishLoadMore() run on the refresh layout after a 200 ms delay.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }, 200);
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoPrepare(JCVideoEvent event) {
        // equals is called on event.state, so it must not be null.
        if (event.state.equals("prepare")) {
            adapter.stopPlayback();
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCircleEvent(CircleActionEvent event) {
        // Only the first record whose releaseId equals the event's is updated, and equals is
        // called on each record's releaseId, so it must not be null; the whole list is then
        // redrawn even when nothing matched.
        if (event.getType() == 1) {//点赞
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setZanNum(event.getCount());
                    records.get(i).setIslike(event.isLike());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 2) {//评论
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setCommentNum(event.getCount());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == 3) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getReleaseId().equals(event.getReleaseId())) {
                    records.get(i).setCommentNum(event.getCount());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all players before stopping the adapter's playback, then unregisters so no more
        // events reach the destroyed activity.
        JCVideoPlayer.releaseAllVideos();
        if (adapter != null) {
            adapter.stopPlayback();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            // Stops inline video whenever the screen leaves the foreground.
            adapter.stopPlayback();
        }
    }

}
