/*
 * Lists, page by page, the people who liked the current user, loaded from the server with
 * pull-to-refresh and load-more. The shared pageNum field drives each request: refresh resets it
 * to 1, load-more advances it, and the response handler uses it to choose between replacing the
 * list and appending to it, stepping it back on failure. Tapping the like button on a row opens a
 * chat with that person when the stored VIP state is "1", and a membership dialog otherwise.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.prefs.AppConfig;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.VipCreateDialog;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 喜欢我的人列表
 */
public class LikeMeActivity extends BaseActivity {

    /**
     * 1-based page sent with the next request; the response handler compares it with totalPages
     * and uses it to decide between replacing and appending.
     */
    private int pageNum =1;
    private int pageSize = 20;
    LikeMeAdapter adapter;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Page count from the last successful response, rounded up from the total record count.
     */
    private int totalPages;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_me);

        initViews();

        loadData();
    }
    private void initViews() {
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle("喜欢我的人");
        refreshLayout = findViewById(R.id.srl_like);
        recyclerView = findViewById(R.id.rl_like);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts without data; the first successful page response puts its records in place.
        adapter = new LikeMeAdapter(0,null);
        recyclerView.setAdapter(adapter);

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                LikeMeActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request because loadData reads it from
                // the field; a failed request steps it back.
                pageNum ++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, whose response replaces the list instead of
                // appending. The refresh indicator is ended right after the request is sent, not
                // when it answers.
                pageNum = 1;
                loadData();
                LikeMeActivity.this.refreshLayout.finishRefresh();
            }
        });

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like button on a row reacts here. A null or empty VIP state is handled
                // like any state other than "1" and shows the dialog.
                if(view.getId() == R.id.tv_like){
                    String vipTag = AppConfig.getInstance(LikeMeActivity.this).getVipState();
                    if(!TextUtils.isEmpty(vipTag)){
                        if(vipTag.equals("1")){//跳转聊天界面
                            Friend  friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(),
                                    LikeMeActivity.this.adapter.getItem(position).getImUserId());

                            // Without a stored friend record for this user, a Friend holding only
                            // the id and nickname is built here so the chat can still be opened.
                            if (friend == null) { // 非好友关系
                                friend = new Friend();
                                friend.setUserId(LikeMeActivity.this.adapter.getItem(position).getImUserId());
                                friend.setNickName(LikeMeActivity.this.adapter.getItem(position).getNickName());
                            }
                            ChatActivity.start(LikeMeActivity.this, friend);

                        }else {//弹出会员提示框
                            showVipDialog();
                        }
                    }else {
                        showVipDialog();
                    }

                }
            }
        });



    }

    /**
     * Shown to anyone whose VIP state is not "1"; views and listeners are set up before show() is
     * called.
     */
    private void showVipDialog() {
        VipCreateDialog  vipDialog = new VipCreateDialog(this);
        vipDialog.setupViews();
        vipDialog.setupListeners();
        vipDialog.show();
    }


    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        OkHttpClientManager.post().url(coreManager.getConfig().LIKE_ME_LIST)
                .params(params).build(true, true)
                .execute(new ObjectCallback<ArrayUser>(ArrayUser.class) {
                    @Override
                    public void onResponse(ObjectResult<ArrayUser> result) {
                        if(result.getSuccess() == 0){

                            // Rounds up: a total of 41 with pageSize 20 gives (41 + 19) / 20 = 3
                            // pages, so load-more stays on for pages 1 and 2 and is turned off on
                            // page 3. A total of 0 gives 0 pages and turns it off at once.
                            totalPages = (result.getValue().getTotal() + pageSize -1) / pageSize;
                            if(pageNum < totalPages){
                                refreshLayout.setNoMoreData(false);
                            }else{
                                refreshLayout.setNoMoreData(true);
                            }

                            // Page 1 replaces the list, or shows an empty-state view with a
                            // message when no records come back; any later page is appended to
                            // what is shown.
                            if(pageNum ==1){
                                if(result.getValue().getRecords() != null && result.getValue().getRecords().size() !=0){
                                    adapter.setNewInstance(result.getValue().getRecords());
                                }else {
                                    View emptyList = LayoutInflater.from(LikeMeActivity.this).inflate(R.layout.layout_list_empty_like,null);
                                    TextView tvContent = emptyList.findViewById(R.id.tv_content);
                                    tvContent.setText("还没有人喜欢你哦~~~");
                                    adapter.setNewInstance(null);
                                    adapter.setEmptyView(emptyList);
                                }

                            }else{
                                adapter.addData(result.getValue().getRecords());
                            }

                        } else {
                            // On a failed result the list is left unchanged and a toast is shown.
                            pageNum = Math.max(1, pageNum - 1);
                            refreshLayout.finishLoadMore();
                            ToastUtil.showToast(LikeMeActivity.this, "获取内容失败！");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Same step back as a failed result, never below page 1: a failed request
                        // for page 3 leaves pageNum at 2, so the next load-more asks for page 3
                        // again.
                        pageNum = Math.max(1, pageNum - 1);
                        refreshLayout.finishLoadMore();
                        ToastUtil.showNetError(LikeMeActivity.this);
                    }
                });

    }
}
