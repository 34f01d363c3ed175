/*
 * Shows one comment with its replies loaded from the server, lets the user pick a reply to answer,
 * and lets them long-press one to delete it. onCreate reads the Comments passed under the
 * "comment" extra and initViews binds the views. initListeners then fills the header, attaches a
 * MoreCommentAdapter and starts the first loadComments. The fields releaseId, userId, commentId
 * and levelCommentId hold the current reply target: a row tap points them at that row, and each
 * successful load points releaseId, userId and commentId back to the opened comment. The shared
 * comments list backs the adapter, and a load either appends a page to it or splices fetched
 * replies in beneath the tapped row.
 */
package com.sk.weichat.ui.life;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.Comments;
import com.sk.weichat.bean.CommentsDisy;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DetailMoreCommentActivity extends BaseActivity {
    /**
     * Divisor for totalPages and the record count a page is compared against in loadComments.
     */
    private final static int PAGE_SIZE = 10;
    TitleBar titleBar;
    RecyclerView commentsList;
    RoundedImageView userAvatar;
    EditText commentEdit;
    LinearLayout addCommentLayout;
    TextView userNameView;
    TextView userContentView;
    TextView timeView;
    RelativeLayout bottomLayout;
    NestedScrollView scrollView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout parentLayout;
    /**
     * Reply target: set from the opened comment in initListeners, moved by a row tap, and read by
     * loadComments to choose between appending and splicing.
     */
    String releaseId;
    String userId;
    String commentId;
    String levelCommentId;
    private Comments currentComment;
    private MoreCommentAdapter adapter;
    /**
     * One-based page number; when it is 1, appendComments clears comments before adding the page.
     */
    private int pageNum = 1;
    private int pageSize = PAGE_SIZE;
    /**
     * The adapter's data is replaced with this list through setList, so click positions in
     * initListeners index straight into it.
     */
    List<Comments> comments= new ArrayList<>();
    private boolean loading;
    private int totalPages;

    /**
     * BaseActivity's initBeforeCreate runs at construction, before onCreate.
     */
    public DetailMoreCommentActivity() {
        initBeforeCreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_more);
        currentComment = (Comments) getIntent().getSerializableExtra("comment");
        initViews();
        initListeners();
    }

    private void initListeners() {
        Comments comment = (Comments) getIntent().getSerializableExtra("comment");
        currentComment = comment;
        // With no "comment" extra, currentComment stays null, and the header, list and first load
        // are all skipped.
        if(currentComment!=null) {
            userNameView.setText(comment.getNickName());
            userContentView.setText(comment.getContent());
            timeView.setText(TimeUtil.formatFriendlyTime(DetailMoreCommentActivity.this, TimeUtil.convertTime(comment.getCreateDate())));
            commentsList.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            commentsList.addItemDecoration(divider);
            // Layout id 0 and null data leave the adapter empty until appendComments or
            // insertReplies pushes comments with setList.
            adapter=new MoreCommentAdapter(0,null);
            commentsList.setAdapter(adapter);

            // The opened comment is the first reply target, so the first load's commentId equals
            // its own id and takes the append branch in loadComments.
            releaseId = currentComment.getCommentReleaseId();
            userId = currentComment.getUid();
            commentId = currentComment.getCommentId();
            levelCommentId=currentComment.getLevelCommentId();
            loadComments(releaseId, commentId);
        }
        // 点击返回
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // A tap on a top-level row, one with no parentCommentName, makes that row the reply target
        // and puts its nickname in the input hint. Rows spliced in by insertReplies carry a parent
        // name, so tapping them only shows a short toast.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                if(comments.get(position).getParentCommentName()==null){
                    releaseId = comments.get(position).getCommentReleaseId();
                    userId = comments.get(position).getUid();
                    commentId = comments.get(position).getCommentId();
                    levelCommentId=comments.get(position).getLevelCommentId();
                    commentEdit.setHint("回复："+comments.get(position).getNickName());
                }else{
                    ToastUtils.showShort("暂未开通针对回复人进行回复！");
                }
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read through the outer adapter field, because the listener's
                // parameter of the same name hides it.
                Comments item = DetailMoreCommentActivity.this.adapter.getData().get(position);
                showActionSheet(item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void initViews() {
        // The layout's TitleBar takes the place of the action bar, and its left click finishes the
        // activity.
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        commentsList = findViewById(R.id.rl_comments);
        timeView = findViewById(R.id.tv_time);
        userNameView = findViewById(R.id.tv_user_name);
        userContentView = findViewById(R.id.tv_user_content);
        userAvatar = findViewById(R.id.civ_user);
        commentEdit = findViewById(R.id.comment_et);
        addCommentLayout = findViewById(R.id.ll_add);
        parentLayout = findViewById(R.id.rl_parent);
        refreshLayout = findViewById(R.id.mswipeRefreshLayout);
        scrollView = findViewById(R.id.nsl_Scrll);
    }
    /**
     * Requests, from lifeCommentUrl, the replies of the given comment under releaseId for the
     * current pageNum; the response is a CommentsDisy carrying records and a total.
     */
    private void loadComments(String releaseId, String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", releaseId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("commentId", commentId);
        params.put("pageSize","20");
        OkHttpClientManager.get()
                .url(coreManager.getConfig().lifeCommentUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<CommentsDisy>(CommentsDisy.class) {
                    @Override
                    public void onResponse(ObjectResult<CommentsDisy> result) {
                            if (Result.checkSuccess(DetailMoreCommentActivity.this, result)) {
                                // The branch tests the commentId field, not the parameter. If a
                                // row tap has moved it away from the opened comment, the result
                                // holds that row's replies and is spliced in below it; otherwise
                                // it is a page of the opened comment's replies.
                                if(!DetailMoreCommentActivity.this.commentId.equals(currentComment.getCommentId())){
                                    insertReplies(result.getValue());
                                }else{
                                    // Ceiling division gives the page count; for example, total 25
                                    // with pageSize 10 gives (25 + 9) / 10 = 3.
                                    totalPages = (result.getValue().getTotal() + pageSize - 1) / pageSize;
                                    if (pageNum <= totalPages) {
                                        if (result.getValue().getRecords().size() >= pageSize) {
                                            refreshLayout.setNoMoreData(true);
                                        } else {
                                            refreshLayout.setNoMoreData(false);
                                        }
                                        if(result.getValue().getRecords() !=null){
                                            appendComments(result.getValue());
                                        }
                                    } else {
                                        refreshLayout.setNoMoreData(false);
                                    }
                                }
                                // After any successful load, the target returns to the opened
                                // comment and the input is reset to its default hint and empty
                                // text.
                                DetailMoreCommentActivity.this.releaseId = currentComment.getCommentReleaseId();
                                userId = currentComment.getUid();
                                DetailMoreCommentActivity.this.commentId = currentComment.getCommentId();
                                commentEdit.setHint("添加评论...");
                                commentEdit.setText("");
                            }
                        }
                        @Override
                        public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }
                });
    }
    /**
     * Splices the fetched replies into comments just after the row whose id equals commentId, and
     * sets each reply's parentCommentName to that row's nickname. For example, [A, B, C] with
     * target B and records [r1, r2] becomes [A, B, r1, r2, C]. When no row matches, the list is
     * unchanged but is still pushed to the adapter.
     */
    private void insertReplies(CommentsDisy commentsDisy) {
        List<Comments> addedList = new ArrayList<>();
        // 找到插入的位置
        for (int i = 0; i < comments.size(); i++) {
            Comments oldComments = comments.get(i);
            if (!oldComments.getCommentId().equals(commentId)) {
                continue;
            }
            addedList.addAll(comments.subList(0, i+1));
            for(int j=0;j<commentsDisy.getRecords().size();j++){
                commentsDisy.getRecords().get(j).setParentCommentName(comments.get(i).getNickName());
            }
            addedList.addAll(commentsDisy.getRecords());
            addedList.addAll(comments.subList(i+1, comments.size()));
            // addedList is filled before the clear, because the subList views are backed by
            // comments and would empty along with it.
            comments.clear();
            comments.addAll(addedList);
            break;
        }
        adapter.setList(comments);
        loading = false;
    }
    private void appendComments(CommentsDisy commentsDisy) {
        // Page 1 replaces the list and later pages append; 10 records on page 1 and then 10 on
        // page 2 give 20 rows.
        if (pageNum == 1) {
            comments.clear();
        }
        comments.addAll(commentsDisy.getRecords());
        loading = false;
        adapter.setList(comments);
    }

    /**
     * The sheet has only the delete entry, so the clicked position is not checked.
     */
    private void showActionSheet(Comments item) {
        String[] items = {"删除"};
        ActionSheetDialog dialog = new ActionSheetDialog(this, items, parentLayout);
        dialog.isTitleShow(false)
                .showAnim(null)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                deleteComment(item);
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the comment's releaseId and commentId to deleteCommentUrl and shows a toast when the
     * server reports success.
     */
    private void deleteComment(Comments comment) {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", comment.getCommentReleaseId());
        params.put("commentId", comment.getCommentId());
        OkHttpClientManager.post()
                .url(coreManager.getConfig().deleteCommentUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(DetailMoreCommentActivity.this, result)) {
                            ToastUtils.showShort("删除成功");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }
                });
    }
}
