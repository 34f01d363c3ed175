/*
 * Shows one released post in full, loaded by the releaseId passed in the intent, and lets the
 * viewer like it, follow its author, comment on it, reply to comments, and delete their own
 * comments or the post itself. The calls run in a fixed order: loadRecord fetches the post,
 * bindRecord fills the header, text, media and counters, and only then does loadComments fetch the
 * first page of comments into the RecyclerView. The shared records field is read by every later
 * handler, so nothing can act on the post until that first request succeeds. The replyTarget field
 * decides whether the send button posts a top-level comment or a reply. Each successful server
 * change also updates records and posts an EventBus event that carries the new count or state.
 */
package com.sk.weichat.ui.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.exampleenen.ruedy.imagelib.widget.IdentityImageView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.hjq.bar.TitleBar;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ImageGridAdapter;
import com.sk.weichat.adapter.NicknameSpanHelper;
import com.sk.weichat.bean.CommentReply;
import com.sk.weichat.bean.Comments;
import com.sk.weichat.bean.CommentsDisy;
import com.sk.weichat.bean.EventMessagDel;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.location.LocationHelper;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.CircleActionEvent;
import com.sk.weichat.ui.circle.LongTextShowActivity;
import com.sk.weichat.ui.map.MapActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ClickableMovementMethod;
import com.sk.weichat.util.ProfileOptionFormatter;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.MessageUtils;
import com.sk.weichat.util.filter.ContentInputFilter;
import com.sk.weichat.util.link.HttpTextView;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.MyGridView;
import com.sk.weichat.view.SelectionFrame;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscoverDetailActivity extends BaseActivity {

    /**
     * Values for the content area picked in bindRecord: TYPE_NONE hides the frame, and the other
     * values match the image and video branches there. TYPE_SINGLE_IMAGE and TYPE_MULTI_IMAGE come
     * out as 2 and 4.
     */
    private final static int TYPE_NONE = 0;
    private final static int TYPE_SINGLE_IMAGE = 1 << 1;
    private final static int TYPE_MULTI_IMAGE = 1 << 2;
    private final static int TYPE_VOICE = 6;
    private final static int TYPE_VIDEO = 8;
    private final static int TYPE_FILE = 10;


    /**
     * The post returned by the detail request. It stays null until loadRecord succeeds, and
     * bindRecord, loadComments, sendComment, deleteComment and the like and follow calls all read
     * or change it afterwards.
     */
    Records records;
    private String releaseId;
    private CommentAdapter commentAdapter;

    /**
     * The comment page from the last successful list request, which bindComments reads to fill or
     * empty the adapter.
     */
    CommentsDisy commentsPage;

    private RelativeLayout parentLayout;
    private TextView locationTv;
    private NestedScrollView scrollView;
    private EditText commentInput;
    ImageView sendIv;
    private LinearLayout topLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout dtContentLayout;
    private LayoutInflater inflater;
    private int replyPosition = -1;
    /**
     * The comment being replied to. It is set by tapping a comment row and reset to null after a
     * successful send or a tap on the post content; null means the next send goes to the post
     * itself.
     */
    Comments replyTarget;
    private TitleBar titleBar;

    /**
     * The media view inflated for the post type. bindRecord adds it to contentFrame only when it
     * is non-null, so text-only posts add nothing.
     */
    View inflatedView = null;


    private TextView ageTv;
    IdentityImageView avatarImg;
    TextView nickNameTv;
    TextView timeTv;
    HttpTextView bodyTv;
    TextView openTv;
    FrameLayout contentFrame;
    TextView deleteTv;
    RecyclerView recyclerView;
    View operatorLayout;
    View thumbLayout;
    CheckableImageView thumbIcon;
    TextView thumbTv;
    View commentLayout;
    CheckableImageView commentIcon;
    TextView commentTv;
    View reportLayout;
    LinearLayout deleteLayout;

    private ImageView singleImageView;
    MyGridView imageGrid;
    ImageView mediaIcon;
    JVCideoPlayerStandardSecond videoPlayer;
    TextView followTv;
    TextView followedTv;

    /**
     * Setup order matters here: initViews must run first because it assigns recyclerView, and the
     * adapter is attached with no data before loadRecord starts the request that later fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_detail);
        hideActionBar();
        initViews();
        // The releaseId extra is the only input that selects which post is fetched; it is sent
        // as-is in the detail request.
        releaseId = getIntent().getStringExtra("releaseId");
        inflater = LayoutInflater.from(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data; rows arrive only through bindComments or
        // insertComment once the network calls return.
        commentAdapter = new CommentAdapter(R.layout.adapter_city_detail, null);
        recyclerView.setAdapter(commentAdapter);
        loadRecord();
        titleBar.setTitle("内容详情");
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    /**
     * Binds every view field from the layout and sets up the send button. It must finish before
     * any bind method touches these fields.
     */
    private void initViews() {
        //get id
        avatarImg = findViewById(R.id.avatar_img);
        nickNameTv = findViewById(R.id.nick_name_tv);
        titleBar = findViewById(R.id.tb_title);
        timeTv = findViewById(R.id.time_tv);
        ageTv = findViewById(R.id.tv_age);
        bodyTv = findViewById(R.id.body_tv);
        openTv = findViewById(R.id.open_tv);
        contentFrame = findViewById(R.id.content_fl);
        deleteTv = findViewById(R.id.delete_tv);
        operatorLayout = findViewById(R.id.llOperator);
        thumbLayout = findViewById(R.id.llThumb);
        thumbIcon = findViewById(R.id.ivThumb);
        thumbTv = findViewById(R.id.tvThumb);
        commentLayout = findViewById(R.id.llComment);
        commentIcon = findViewById(R.id.ivComment);
        commentTv = findViewById(R.id.tvComment);
        commentInput = findViewById(R.id.comment_et);
        sendIv = findViewById(R.id.send_iv);
        followTv = findViewById(R.id.tv_gz);
        followedTv = findViewById(R.id.tv_ygz);
        reportLayout = findViewById(R.id.llReport);
        recyclerView = findViewById(R.id.rlv_city_detail);
        locationTv = findViewById(R.id.location_tv);
        scrollView = findViewById(R.id.nslScrll);
        parentLayout = findViewById(R.id.rl_parent);
        deleteLayout = findViewById(R.id.lldel);
        dtContentLayout = findViewById(R.id.ll_dt_content);
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.rl_bottom);
        //keyBoardCover
        ClickUtil.adjustForKeyboard(this, scrollView);

        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is refused with a toast before any request is built, so
                // sendComment never sends an empty comment.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    sendComment();
                } else {
                    ToastUtil.showToast(DiscoverDetailActivity.this, "内容不能为空");
                }
            }
        });
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Requests the post detail for this releaseId together with the signed-in member's id. On
     * success it stores the post, binds it and then chains loadComments; on a failed result or
     * network error nothing is bound and the page stays empty.
     */
    private void loadRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", releaseId);
        params.put("memberId", coreManager.getSelf().getMemberId());
        OkHttpClientManager.get().url(coreManager.getConfig().releaseDetailUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Records>(Records.class) {
                    @Override
                    public void onResponse(ObjectResult<Records> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }

                    public void handleResult(ObjectResult<Records> result) {
                        if (!Result.checkSuccess(DiscoverDetailActivity.this, result)) {
                            return;
                        }
                        // Saving records before bindRecord and loadComments is required, because
                        // both read the field directly.
                        records = result.getValue();
                        bindRecord();
                        loadComments();
                    }
                });

        // This listener is attached right away, not in the callback, so a tap on the post content
        // clears the input and the reply target even before the post has loaded.
        dtContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.setText("");
                commentInput.setHint(R.string.leave_you_comment);
                replyTarget = null;
            }
        });
    }

    /**
     * Fetches only the first page of 20 comments for the loaded post. It must run after records is
     * set, since both the release id and the author check come from it.
     */
    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", records.getReleaseId());
        params.put("pageNum", "1");
        params.put("pageSize", "20");
        // isSelf is "1" when the signed-in member wrote the post and "0" otherwise; the comparison
        // calls equals on the post's memberId, so that value must be present.
        if (records.getMemberId().equals(coreManager.getSelf().getMemberId())) {
            params.put("isSelf", "1");
        } else {
            params.put("isSelf", "0");
        }
        OkHttpClientManager.get().url(coreManager.getConfig().commentListUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<CommentsDisy>(CommentsDisy.class) {
                    @Override
                    public void onResponse(ObjectResult<CommentsDisy> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }

                    public void handleResult(ObjectResult<CommentsDisy> result) {
                        if (!Result.checkSuccess(DiscoverDetailActivity.this, result)) {
                            return;
                        }
                        // The page is kept in commentsPage so bindComments can choose between the
                        // empty view and the record list.
                        commentsPage = result.getValue();
                        bindComments();
                    }
                });
    }

    /**
     * Posts the text in the input as a comment on the loaded post. replyTarget decides whether it
     * is a reply, and on success the local count, the EventBus listeners and the visible list are
     * all updated without reloading.
     */
    private void sendComment() {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", records.getReleaseId());
        params.put("comment", commentInput.getText().toString());

        // For a reply, the target comment's author becomes commentMemberId and the target's id
        // goes into both sufferCommentId and levelCommentId.
        if (replyTarget != null) {
            params.put("commentMemberId", replyTarget.getMemberId());
            params.put("sufferCommentId", replyTarget.getCommentId());
            params.put("levelCommentId", replyTarget.getCommentId());
        } else {
            params.put("commentMemberId", records.getMemberId());
            params.put("levelCommentId", records.getReleaseId());
        }

        OkHttpClientManager.post().url(coreManager.getConfig().addCommentUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Comments>(Comments.class) {
                    @Override
                    public void onResponse(ObjectResult<Comments> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }

                    // A failed result shows a failure toast and keeps the typed text and reply
                    // target, so the user can resend.
                    public void handleResult(ObjectResult<Comments> result) {
                        if (!Result.checkSuccess(DiscoverDetailActivity.this, result)) {
                            ToastUtil.showToast(DiscoverDetailActivity.this, "评论失败");
                            return;
                        }
                        // Clearing the text, restoring the default hint and dropping replyTarget
                        // means the next send is again a top-level comment.
                        commentInput.setText("");
                        commentInput.setHint(R.string.leave_you_comment);
                        replyTarget = null;
                        // The count is raised locally by one, e.g. 4 becomes 5, and the type 2
                        // event carries 5 with this releaseId so listeners can show the same
                        // number.
                        records.setCommentNum(records.getCommentNum() + 1);
                        commentTv.setText(records.getCommentNum() + "");
                        CircleActionEvent actionEvent = new CircleActionEvent();
                        actionEvent.setTargetId(releaseId);
                        actionEvent.setCount(records.getCommentNum());
                        actionEvent.setType(2);
                        EventBus.getDefault().post(actionEvent);
                        // Only a comment object returned by the server is inserted; with a null
                        // value the count still rises but no row is added.
                        if (result.getValue() != null) {
                            insertComment(result.getValue());
                        }
                    }
                });
    }

    /**
     * Adds a newly created comment to the list without refetching. Top-level comments go to the
     * front, and replies are attached under the top-level comment whose id matches their
     * sufferCommentId.
     */
    private void insertComment(Comments comment) {
        // An empty sufferCommentId, or one of eight characters or fewer, is treated as top-level;
        // any longer id is looked up as a parent among the loaded rows.
        if (TextUtils.isEmpty(comment.getSufferCommentId()) || comment.getSufferCommentId().length() <= 8) {
            List<Comments> commentList = new ArrayList<>();
            commentList.add(comment);
            // The new comment is placed first, and every existing entry of getData() is copied after it.
            // The combined list then replaces the old contents, so the newest top-level comment
            // shows at the top.
            for (int i = 0; i < commentAdapter.getData().size(); i++) {
                commentList.add(commentAdapter.getData().get(i));
            }
            commentAdapter.getData().clear();
            commentAdapter.getData().addAll(commentList);
            commentAdapter.notifyDataSetChanged();
        } else {
            // Only top-level rows are searched, and the loop stops at the first id match. If no
            // loaded row matches, the reply is not shown until the list is reloaded.
            for (int i = 0; i < commentAdapter.getData().size(); i++) {
                if (commentAdapter.getData().get(i).getCommentId().equals(comment.getSufferCommentId())) {
                    // With no reply holder or a reply count below 1, a new holder is made whose
                    // list holds just this comment; otherwise the comment is appended to the
                    // existing reply list.
                    if (commentAdapter.getData().get(i).getReply() == null || commentAdapter.getData().get(i).getReply().getReplyNum() < 1) {
                        CommentReply commentReply = new CommentReply();
                        List<Comments> replyStringList = new ArrayList<>();
                        replyStringList.add(comment);
                        commentReply.setReplyData(replyStringList);
                        commentAdapter.getData().get(i).setReply(commentReply);
                    } else {
                        commentAdapter.getData().get(i).getReply().getReplyData().add(comment);
                    }
                    // In both branches the parent's reply count then goes up by one, and only that
                    // row is redrawn through notifyItemChanged.
                    commentAdapter.getData().get(i).getReply().setReplyNum(commentAdapter.getData().get(i).getReply().getReplyNum() + 1);
                    commentAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Loads commentsPage into the adapter and wires the row listeners: a tap picks the reply
     * target and a long press offers deletion.
     */
    private void bindComments() {
        // With no comment records, an inflated empty-state layout is given to the adapter through
        // setEmptyView() instead of data.
        if (commentsPage.getRecords() == null || commentsPage.getRecords().size() == 0) {
            View commentView = LayoutInflater.from(this).inflate(R.layout.empt_detail_text, null);
            commentAdapter.setEmptyView(commentView);
        } else {
            commentAdapter.setNewInstance(commentsPage.getRecords());


        }
        // Tapping a row makes that comment the reply target and shows its author's nickname in the
        // input hint; the next send then goes out as a reply to it.
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                replyPosition = position;
                replyTarget = commentAdapter.getData().get(position);

                commentInput.setHint("回复：" + commentAdapter.getData().get(position).getNickName());


            }
        });
        // The delete menu is offered only on the signed-in member's own comments, and that long
        // press is consumed so no click follows it.
        commentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Comments comment = commentAdapter.getData().get(position);
                if (comment.getMemberId().equals(coreManager.getSelf().getMemberId())) {
                    showCommentMenu(comment);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows an action sheet with a single delete entry, anchored on the root layout. Whichever
     * item is picked, the comment is deleted and the sheet is dismissed.
     */
    private void showCommentMenu(Comments comment) {
        String[] items = {"删除"};

        final ActionSheetDialog dialog = new ActionSheetDialog(this, items, parentLayout);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                deleteComment(comment);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to delete one comment of this post, identified by release id and comment id.
     * A failed result shows a failure toast and leaves the list and count unchanged.
     */
    private void deleteComment(Comments comment) {
        Map<String, String> params = new HashMap<>();
        params.put("releaseId", records.getReleaseId());
        params.put("commentId", comment.getCommentId());
        OkHttpClientManager.post().url(coreManager.getConfig().deleteCommentUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Comments>(Comments.class) {
                    @Override
                    public void onResponse(ObjectResult<Comments> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getBaseContext());
                    }

                    public void handleResult(ObjectResult<Comments> result) {
                        if (!Result.checkSuccess(DiscoverDetailActivity.this, result)) {
                            ToastUtil.showToast(DiscoverDetailActivity.this, "删除失败");
                            return;
                        }
                        // The matching entry is removed by id. The count drops by one and event
                        // type 3 is posted, all only for the first match; the success toast follows.
                        for (int i = 0; i < commentAdapter.getData().size(); i++) {
                            if (comment.getCommentId().equals(commentAdapter.getData().get(i).getCommentId())) {
                                records.setCommentNum(records.getCommentNum() - 1);
                                commentTv.setText(records.getCommentNum() + "");
                                CircleActionEvent actionEvent = new CircleActionEvent();
                                actionEvent.setTargetId(releaseId);
                                actionEvent.setCount(records.getCommentNum());
                                actionEvent.setType(3);
                                EventBus.getDefault().post(actionEvent);
                                commentAdapter.getData().remove(i);
                                commentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        ToastUtil.showToast(DiscoverDetailActivity.this, "删除成功");
                    }
                });
    }

    /**
     * Fills the header and content area from records: the time with an optional distance, age,
     * avatar, nickname, body text, like and comment counters, location, follow state, media for
     * the post type, and the delete or report controls depending on who wrote the post.
     */
    private void bindRecord() {
        // The post type maps to a view type here: 1 gives none, 2 gives none, single or multi
        // image depending on how many entries parse from the image JSON, and 3 gives video. Any
        // other type throws IllegalStateException.
        int viewType = 0;
        if (records != null) {
            // A distance is shown only when X is present. X is read as the latitude and Y as the
            // longitude, so both must parse as doubles; the viewer's own position comes from
            // LocationHelper with 0.0 as the fallback.
            if (!TextUtils.isEmpty(records.getX())) {
                double distance = DistanceUtil.getDistance(new LatLng(LocationHelper.getInstance(context).getLatitude(0.0F), LocationHelper.getInstance(context).getLongitude(0.0F)), new LatLng(Double.valueOf(records.getX()), Double.valueOf(records.getY())));
                // For example, a distance of 1534.2 meters gives 1534.2 / 1000 formatted as
                // "1.53", and since it exceeds 1000 the KM label is used. Up to 1000 it shows
                // whole meters.
                DecimalFormat format = new DecimalFormat("#####0.00");
                String kilometres = format.format(distance / 1000);
                String distanceText;
                if (distance > 1000) {
                    distanceText = " 距离" + kilometres + "KM";
                } else {
                    // At or below 1000 meters the distance is rounded to whole meters, e.g. 850.6
                    // shows as 851m, and exactly 1000 shows as 1000m.
                    distanceText = " 距离" + Math.round(distance) + "m";
                }
                timeTv.setText(TimeUtil.getFriendlyTime(records.getCreateDate()) + distanceText);
            } else {
                timeTv.setText(TimeUtil.getFriendlyTime(records.getCreateDate()));
            }

            //显示年龄
            if (!TextUtils.isEmpty(ProfileOptionFormatter.formatAge(records))) {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(ProfileOptionFormatter.formatAge(records));
            } else {
                ageTv.setVisibility(View.GONE);
                ageTv.setText(ProfileOptionFormatter.formatAge(records));
            }
            ImageLoader.getInstance().displayIdentity(records, avatarImg);
            switch (records.getType()) {
                case 1:
                    viewType = TYPE_NONE;
                    break;
                case 2:
                    List<String> images = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(records.getImg());
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.get(i).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For example, an image JSON of three URLs gives TYPE_MULTI_IMAGE and the grid
                    // layout, one URL gives the single-image layout, and an empty array, or text
                    // that fails to parse, gives TYPE_NONE.
                    if (images.size() == 0) {
                        viewType = TYPE_NONE;
                    } else if (images.size() <= 1) {
                        viewType = TYPE_SINGLE_IMAGE;
                        inflatedView = inflater.inflate(R.layout.p_msg_item_normal_single_img, contentFrame, false);
                        singleImageView = inflatedView.findViewById(R.id.image_view);
                    } else {
                        viewType = TYPE_MULTI_IMAGE;
                        inflatedView = inflater.inflate(R.layout.p_msg_item_normal_multi_img, contentFrame, false);
                        imageGrid = inflatedView.findViewById(R.id.grid_view);
                    }

                    break;

                case 3:
                    viewType = TYPE_VIDEO;
                    inflatedView = inflater.inflate(R.layout.p_msg_item_normal_video, contentFrame, false);
                    videoPlayer = inflatedView.findViewById(R.id.preview_video);
                    break;
                default:
                    throw new IllegalStateException("unkown viewType: " + records.getType());
            }
        }

        // The media view is added only once a branch above inflated one; type 1, and type 2 with
        // no images, add nothing to contentFrame.
        if (inflatedView != null) {
            contentFrame.addView(inflatedView);
        }
        ImageLoader.getInstance().displayAvatar(records.getMemberId(), avatarImg.getBigCircleImageView());
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String memberId = records.getMemberId();
        String nickname = records.getNickname();
        NicknameSpanHelper.appendNickname(context, spannable, nickname, records.getMemberId());
        nickNameTv.setText(spannable);
        nickNameTv.setLinksClickable(true);
        nickNameTv.setMovementMethod(ClickableMovementMethod.getInstance());
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.canClick(v)) {

                }
            }
        });
        // An empty body hides the text view. Otherwise the content goes through ContentInputFilter
        // and setUrlText, which sets the text used for links.
        if (TextUtils.isEmpty(records.getContent())) {
            bodyTv.setVisibility(View.GONE);
        } else {
            bodyTv.setFilters(new InputFilter[]{new ContentInputFilter(context)});
            bodyTv.setUrlText(records.getContent());
            bodyTv.setVisibility(View.VISIBLE);
        }
        // The line count is only known after layout, so the expand check is posted to run once the
        // text view has been laid out.
        bodyTv.post(() -> updateExpandButton());
        bodyTv.setOnLongClickListener(view -> handleLongClick(view));

        // The delete label is shown and given a listener only on the signed-in member's own post;
        // for anyone else its listener is cleared.
        if (memberId.equals(coreManager.getSelf().getMemberId())) {
            deleteTv.setVisibility(View.VISIBLE);
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtil.canClick(v);
                }
            });
        } else {
            deleteTv.setVisibility(View.GONE);
            deleteTv.setOnClickListener(null);
        }

        thumbIcon.setChecked(records.isIslike());
        thumbTv.setText(String.valueOf(records.getZanNum()));
        // Like tapping is optimistic: the counter and icon change at once, while records changes
        // only when the server confirms the request in toggleLike.
        thumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.canClick(v)) {
                    // The current checked state picks the request, so a checked icon sends an
                    // unlike and an unchecked one sends a like.
                    boolean liked = thumbIcon.isChecked();
                    toggleLike(!liked);
                    // The shown count is derived from the stored count, e.g. 5 with no like shows
                    // 6, and 5 with a like shows 4.
                    int updatedCount = records.getZanNum();
                    if (liked) {
                        updatedCount -= 1;
                    } else {
                        updatedCount += 1;
                    }
                    thumbTv.setText(String.valueOf(updatedCount));
                    thumbIcon.toggle();
                }
            }
        });

        commentIcon.setChecked(false);
        commentTv.setText(String.valueOf(records.getCommentNum()));

        // The location row is hidden only when city, area and address are all empty; when shown,
        // it displays only the address.
        if (TextUtils.isEmpty(records.getCity()) && TextUtils.isEmpty(records.getMyArea()) && TextUtils.isEmpty(records.getAddress())) {
            locationTv.setVisibility(View.GONE);
        } else {
            locationTv.setText(records.getAddress());
            locationTv.setVisibility(View.VISIBLE);
        }
        // The follow controls are hidden for the author's own post. For others, isAttention equal
        // to 1 shows the followed label, and any other value shows the follow button, the only
        // case where a follow listener is attached.
        if (records.getMemberId().equals(coreManager.getSelf().getMemberId())) {
            followTv.setVisibility(View.GONE);
            followedTv.setVisibility(View.GONE);
        } else if (records.getIsAttention() == 1) {
            followTv.setVisibility(View.GONE);
            followedTv.setVisibility(View.VISIBLE);
        } else {
            followTv.setVisibility(View.VISIBLE);
            followedTv.setVisibility(View.GONE);
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow(true);
                }
            });
        }
        if (viewType == TYPE_NONE) {
            contentFrame.setVisibility(View.GONE);
        } else if (viewType == TYPE_SINGLE_IMAGE) {
            // The image JSON is parsed again here; this branch is reached only when that parse
            // gave exactly one entry, so the first element exists.
            final List<String> finalImages = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(records.getImg());
                for (int i = 0; i < array.length(); i++) {
                    finalImages.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A URL ending in .gif is loaded as an animated GIF; anything else goes through the
            // normal loader, and both use the gray placeholder and the failure icon.
            if (finalImages.get(0) != null) {
                if (finalImages.get(0).endsWith(".gif")) {
                    ImageLoader.displayGif(context, finalImages.get(0), R.drawable.default_gray,
                            R.drawable.image_download_fail_icon, singleImageView);
                } else {
                    ImageLoader.displayImage(context, finalImages.get(0), R.drawable.default_gray,
                            R.drawable.image_download_fail_icon, 0, 0, singleImageView);
                }
            }
            // Tapping the single image opens the preview screen at position 0 with the parsed
            // list, with change_selected turned off.
            singleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < finalImages.size(); i++) {
                        images.add(finalImages.get(i));
                    }
                    // 打开预览
                    Intent intent = new Intent(context, MultiImagePreviewActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("position", 0);
                    intent.putExtra("change_selected", false);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == TYPE_MULTI_IMAGE) {
            contentFrame.setVisibility(View.VISIBLE);
            final List<String> finalImages = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(records.getImg());
                for (int i = 0; i < array.length(); i++) {
                    finalImages.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The grid gets its own adapter over the parsed list, and a tap opens the preview at
            // the tapped index through ImageItemClickListener.
            imageGrid.setAdapter(new ImageGridAdapter(context, finalImages));

            imageGrid.setOnItemClickListener(new ImageItemClickListener(finalImages));
            imageGrid.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }

        // Only the video type needs more work here; both image types were finished above, and
        // TYPE_NONE matches no case.
        switch (viewType) {
            case TYPE_MULTI_IMAGE:
                break;
            case TYPE_SINGLE_IMAGE:
                break;
            case TYPE_VIDEO:

                contentFrame.setVisibility(View.VISIBLE);
                String screenshot = records.getVideoCoverImage();
                // The raw video address is resolved first; when resolving returns it unchanged, it
                // is replaced by the application's proxy URL before the player is set up. An empty
                // result skips setUp.
                String videoUrl = MessageUtils.resolveUrl(context, records.getVideo());
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (videoUrl.equals(records.getVideo())) {
                        videoUrl = MyApplication.getProxy(context).getProxyUrl(records.getVideo());
                    }
                    videoPlayer.setUp(videoUrl, 0, "");
                }
                // The thumbnail uses the stored cover image when there is one, and otherwise is
                // taken from the video URL.
                if (TextUtils.isEmpty(screenshot)) {
                    ImageLoader.getInstance().displayVideoThumb(videoUrl, videoPlayer.thumbImageView);
                } else {
                    ImageLoader.loadImage(context, screenshot,
                            R.drawable.default_gray, R.drawable.default_gray, videoPlayer.thumbImageView);
                }
                break;
        }
        // Tapping the location opens the map screen with the post's X and Y as latitude and
        // longitude, plus its address.
        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("latitude", records.getX());
                intent.putExtra("longitude", records.getY());
                intent.putExtra("address", records.getAddress());
                context.startActivity(intent);
            }
        });
        // The author sees the delete control, which asks for confirmation first; other viewers see
        // the report control instead.
        if (records.getMemberId().equals(coreManager.getSelf().getMemberId())) {
            deleteLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.canClick(v)) {
                        confirmDelete();
                    }
                }
            });
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the expand button only when the body runs past six lines, e.g. eight lines show it and
     * six hide it. If there is no layout yet, nothing is changed.
     */
    private void updateExpandButton() {
        Layout layout = bodyTv.getLayout();
        if (layout == null) {
            return;
        }
        if (layout.getLineCount() > 6) {
            openTv.setVisibility(View.VISIBLE);
            openTv.setOnClickListener(view -> openLongText(view));
        } else {
            openTv.setVisibility(View.GONE);
            openTv.setOnClickListener(null);
        }
    }

    private void openLongText(View view) {
        LongTextShowActivity.start(context, records.getContent());
    }

    /**
     * Sends a like or unlike for the loaded post to the matching URL. Only a successful result
     * updates the stored like flag and count by one and posts a type 1 event with the new count
     * and liked state; the view itself was already changed by the tap.
     */
    private void toggleLike(boolean like) {
        if (records == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("releaseId", records.getReleaseId());
        // zanMemberId carries the post author's id, not the id of the member who taps.
        params.put("zanMemberId", records.getMemberId());

        String url;
        if (like) {
            url = AccountHolder.getConfig(MyApplication.getInstance()).likeUrl;
        } else {
            url = AccountHolder.getConfig(MyApplication.getInstance()).unlikeUrl;
        }
        OkHttpClientManager.post().url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(context);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        if (Result.checkSuccess(context, result)) {
                            records.setIslike(like);
                            if (like) {
                                records.setZanNum(records.getZanNum() + 1);
                            } else {
                                records.setZanNum(records.getZanNum() - 1);
                            }
                            CircleActionEvent actionEvent = new CircleActionEvent();
                            actionEvent.setTargetId(releaseId);
                            actionEvent.setCount(records.getZanNum());
                            actionEvent.setType(1);
                            actionEvent.setLiked(like);
                            EventBus.getDefault().post(actionEvent);
                        }
                    }
                });
    }

    /**
     * Sends a follow or unfollow request for the post's author; nothing is sent before records is
     * loaded.
     */
    private void toggleFollow(boolean follow) {
        if (records == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("attentionMemberId", records.getMemberId());

        String url;
        if (follow) {
            url = AccountHolder.getConfig(MyApplication.getInstance()).followUrl;
        } else {
            url = AccountHolder.getConfig(MyApplication.getInstance()).unfollowUrl;
        }
        OkHttpClientManager.post().url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(context);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        if (Result.checkSuccess(context, result)) {
                            // On success the stored flag is set to 1, and the follow controls are
                            // then recomputed with the same three-way rule bindRecord uses.
                            records.setIsAttention(1);

                            if (records.getMemberId().equals(coreManager.getSelf().getMemberId())) {
                                followTv.setVisibility(View.GONE);
                                followedTv.setVisibility(View.GONE);
                            } else if (records.getIsAttention() == 1) {
                                followTv.setVisibility(View.GONE);
                                followedTv.setVisibility(View.VISIBLE);
                            } else {
                                followTv.setVisibility(View.VISIBLE);
                                followedTv.setVisibility(View.GONE);
                            }

                            // The type 4 event carries the author's id, not the release id,
                            // together with the follow flag passed in.
                            CircleActionEvent actionEvent = new CircleActionEvent();
                            actionEvent.setType(4);
                            actionEvent.setFollowed(follow);
                            actionEvent.setTargetId(records.getMemberId());
                            EventBus.getDefault().post(actionEvent);
                        }
                    }
                });
    }

    /**
     * Asks the user to confirm before deleting the post; only the confirm button calls
     * deleteRelease, and cancel does nothing.
     */
    private void confirmDelete() {
        SelectionFrame dialog = new SelectionFrame(context);
        dialog.setData(null, context.getString(R.string.delete_prompt), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void confirmClick() {
                deleteRelease();
            }

            @Override
            public void cancelClick() {
            }
        });

        dialog.show();
    }

    private void deleteRelease() {
        if (records == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("releaseId", records.getReleaseId());

        // The loading indicator shown here is dismissed in both the success and the error
        // callbacks.
        LoadingHelper.showLoading((Activity) context);
        OkHttpClientManager.post().url(AccountHolder.getConfig(MyApplication.getInstance()).deleteReleaseUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showErrorNet(context);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(context, result)) {
                            return;
                        }
                        // A successful delete posts an EventMessagDel carrying the release id,
                        // closes this screen and releases every video player.
                        EventMessagDel deleteEvent = new EventMessagDel(records.getReleaseId(), "删除");
                        EventBus.getDefault().post(deleteEvent);
                        finish();
                        JCVideoPlayer.releaseAllVideos();
                    }
                });
    }

    /**
     * Releasing all videos here stops playback that the video player may still hold when the
     * screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //进入帖子的大图预览
    public class ImageItemClickListener implements AdapterView.OnItemClickListener {
        private List<String> images;

        /**
         * Keeps the list of post images so that each grid tap can open the preview at the tapped
         * index.
         */
        ImageItemClickListener(List<String> images) {
            this.images = images;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null or empty list ignores the tap. The images are copied into a new ArrayList, a
            // local that shadows the field, so this.images is the source, and the copy is put in
            // the intent extra.
            if (images != null && images.size() > 0) {
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < this.images.size(); i++) {
                    images.add(this.images.get(i));
                }
                // 打开预览
                Intent intent = new Intent(context, MultiImagePreviewActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("position", position);
                intent.putExtra("change_selected", false);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Returning false leaves the body's long press unconsumed, so the view's default long-click
     * handling still runs.
     */
    private static boolean handleLongClick(View view) {
        return false;
    }
}
