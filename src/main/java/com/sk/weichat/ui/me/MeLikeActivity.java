/*
 * Shows a paged list of the users the current user likes, fetched by GET from likeListUrl with
 * pageNum and pageSize. onCreate builds the views and loads page 1. One combined listener resets
 * or advances pageNum before each loadLikeList call. A successful reply decides whether more pages
 * remain, replaces the list on page 1 (showing an empty layout with a prompt when there are no
 * records) and appends on later pages; a failed one steps pageNum back.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

public class MeLikeActivity extends BaseActivity {
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LikeAdapter adapter;

    /**
     * 1-based page index shared by the listener and the reply callback. pageCount is recomputed
     * from the total in each successful reply.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_me);
        initViews();
        loadLikeList();
    }

    private void initViews() {
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle("我喜欢的");
        refreshLayout = findViewById(R.id.srl_like);
        recyclerView = findViewById(R.id.rl_like);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the first successful reply from loadLikeList fills it.
        adapter = new LikeAdapter(0, null);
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

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes the next reply replace the list. finishRefresh is called as soon as
                // the request is sent.
                pageNum = 1;
                loadLikeList();
                MeLikeActivity.this.refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number moves forward before the request, so the reply is checked
                // against the new page; a failed request steps it back.
                pageNum = pageNum + 1;
                loadLikeList();
            }
        });
    }

    private void loadLikeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        String url = coreManager.getConfig().likeListUrl;
        // Unlike the follow list in MeFollowActivity, no access_token is put into params here, and
        // the request is a GET built with build(true, true).
        OkHttpClientManager.get().url(url).params(params).build(true, true).execute(new ObjectCallback<ArrayUser>(ArrayUser.class) {
            @Override
            public void onResponse(ObjectResult<ArrayUser> result) {
                if (result.getSuccess() == 0) {
                    // Same ceiling division: a total of 20 gives (20 + 19) / 20 = 1 page, so page
                    // 1 already marks no more data.
                    pageCount = (result.getValue().getTotal() + pageSize - 1) / pageSize;
                    if (pageNum < pageCount) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }

                    if (pageNum == 1) {
                        // Only page 1 shows the empty layout, and its text view gets a fixed
                        // prompt before the list is cleared. Later pages append their records as
                        // returned.
                        if (result.getValue().getRecords() == null || result.getValue().getRecords().size() == 0) {
                            View emptyView = LayoutInflater.from(MeLikeActivity.this).inflate(R.layout.layout_list_empty_like, null);
                            TextView textView = emptyView.findViewById(R.id.tv_content);
                            textView.setText("你还没有喜欢的人，\n快去眼缘寻找你的缘分吧！");
                            adapter.setNewInstance(null);
                            adapter.setEmptyView(emptyView);
                        } else {
                            adapter.setNewInstance(result.getValue().getRecords());
                        }
                    } else {
                        adapter.addData(result.getValue().getRecords());
                    }
                } else {
                    // Undoes the load-more step, floored at 1, then stops the load-more animation
                    // before the failure toast.
                    pageNum = Math.max(1, pageNum - 1);
                    refreshLayout.finishLoadMore();
                    ToastUtil.showToast(MeLikeActivity.this, "获取内容失败！");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                pageNum = Math.max(1, pageNum - 1);
                refreshLayout.finishLoadMore();
                ToastUtil.showNetError(MeLikeActivity.this);
            }
        });
    }
}
