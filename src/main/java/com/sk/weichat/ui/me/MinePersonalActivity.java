/*
 * Shows one member's profile page together with that member's newest post. onCreate reads the
 * member id from the launching intent, binds the views, then starts two separate asynchronous
 * requests: one for the profile and one for a one-item page of posts. The profile callback stores
 * the User in the shared user field, then fills the labels, badges and photo strip, installs the
 * collapsing title bar behaviour and sets up the chat button. The posts callback picks a content
 * layout from the record type and image count, inflates it into contentFl, and fills in the text,
 * location and media. The two callbacks may finish in either order, so code that reads user checks
 * for null or is only installed once user has been assigned.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ImageGridAdapter;
import com.sk.weichat.adapter.NicknameSpanHelper;
import com.sk.weichat.bean.ArrayRecord;
import com.sk.weichat.bean.ArrayUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.ChatMessageFactory;
import com.sk.weichat.db.dao.ChatRecordDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.prefs.AppConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.LongTextShowActivity;
import com.sk.weichat.ui.circle.MyCircleBusinessActivity;
import com.sk.weichat.ui.map.MapActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ImageGridItemClickListener;
import com.sk.weichat.util.MessageUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UserInfoUtil;
import com.sk.weichat.util.filter.TextInputFilter;
import com.sk.weichat.util.link.HttpTextView;
import com.sk.weichat.view.MyGridView;
import com.sk.weichat.view.SquareCenterFrameLayout;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */

public class MinePersonalActivity extends BaseActivity {
    /**
     * Null until the profile request succeeds. The app bar listener, the chat button and the "more
     * posts" click all read it later.
     */
    private User user;
    TextView loveDeclarationTv;
    TextView nameTv;
    private TextView introTv;
    RoundedImageView avatarIv;
    ImageView videoIv;
    RecyclerView photoRv;
    private LinearLayout photoLayout;
    ImageView bgIv;
    TextView verifiedTv;
    TextView videoTv;
    ImageView vipIv;
    private Button chatBtn;
    private Button likeBtn;
    private TextView occupationTv;
    private TextView educationTv;
    private TextView schoolTv;
    private TextView locationTv;
    private SquareCenterFrameLayout moreLayout;
    private TextView cityTv;
    private TextView marryHistoryTv;
    private TextView constellationTv;
    private TextView heightTv;
    private TextView weightTv;
    private TextView bloodTv;
    private TextView remarkTv;
    private LinearLayout topLayout;
    private RelativeLayout bottomLayout;
    HttpTextView bodyTv;
    TextView openTv;
    /**
     * Layout kinds that showRecord picks from the record. They are only compared with ==, so the
     * values just need to differ from each other.
     */
    private static final int TYPE_NONE = 0;          //没有内容
    private static final int TYPE_SINGLE_IMAGE = 2;  //1张图
    private static final int TYPE_MULTI_IMAGE = 4;   //多张图
    private static final int TYPE_VIDEO = 8;         //视频
    private LayoutInflater inflater;
    private FrameLayout contentFl;
    /**
     * Taken from the intent extra "memberId". It is appended to the profile URL path and sent as a
     * query parameter for the posts request.
     */
    private String memberId;
    /**
     * Starts as null, which matches none of the three states, so the first offset callback always
     * runs one branch in full.
     */
    CollapsingToolbarLayoutState toolbarState;
    /**
     * The content layout inflated for the post. It stays null for TYPE_NONE, so nothing is added
     * to contentFl in that case.
     */
    private View currentView;
    /**
     * singleImageIv, multiImageGrid and videoPlayer are each assigned only in the showRecord
     * branch that inflates their layout, and only that view type reads them.
     */
    private ImageView singleImageIv;
    private MyGridView multiImageGrid;
    private JVCideoPlayerStandardSecond videoPlayer;

    /**
     * Order matters: initViews must bind every view field before either request is sent, because
     * both callbacks write straight into those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_personal);
        // The page uses the TitleBar inside the collapsing app bar instead, so the activity's
        // action bar is hidden.
        getSupportActionBar().hide();
        memberId = getIntent().getStringExtra("memberId");
        inflater = LayoutInflater.from(mContext);
        initViews();
        loadUserInfo();
        loadRecord();
    }

    /**
     * Looks up every view once. Layout ids and field names do not always match, for example
     * introTv comes from tv_hyjh.
     */
    private void initViews() {
        loveDeclarationTv = findViewById(R.id.tv_love_declaration);
        nameTv = findViewById(R.id.tv_name);
        introTv = findViewById(R.id.tv_hyjh);
        avatarIv = findViewById(R.id.avatar_img_title);
        videoIv = findViewById(R.id.iv_video);
        photoRv = findViewById(R.id.rv_xc);
        photoLayout = findViewById(R.id.ll_xc);
        bgIv = findViewById(R.id.iv_bg);
        videoTv = findViewById(R.id.tv_sprz);
        verifiedTv = findViewById(R.id.tv_smrz);
        vipIv = findViewById(R.id.iv_vip);
        chatBtn = findViewById(R.id.btn_chat);
        likeBtn = findViewById(R.id.btn_like);
        occupationTv = findViewById(R.id.occupation_tv);
        educationTv = findViewById(R.id.education_tv);
        schoolTv = findViewById(R.id.tv_school);
        cityTv = findViewById(R.id.city_tv);
        marryHistoryTv = findViewById(R.id.history_tv);
        constellationTv = findViewById(R.id.constellation_tv);
        heightTv = findViewById(R.id.height_tv);
        weightTv = findViewById(R.id.weight_tv);
        bloodTv = findViewById(R.id.blood_tv);
        remarkTv = findViewById(R.id.tv_remaks);
        moreLayout = findViewById(R.id.sc_more);
        topLayout = findViewById(R.id.ll_top);
        bottomLayout = findViewById(R.id.rl_bottom);
        // The top and bottom layouts and the bottom divider are hidden here, and nothing in this
        // class makes them visible again.
        bottomLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_line_bottom).setVisibility(View.GONE);
        bodyTv = findViewById(R.id.body_tv);
        openTv = findViewById(R.id.open_tv);
        contentFl = findViewById(R.id.content_fl);
        locationTv = findViewById(R.id.location_tv);
    }

    private void loadUserInfo() {
        // GET request to memberInfoUrl followed by "/" and the member id. The reply is parsed
        // straight into a User.
        OkHttpClientManager.get().url(coreManager.getConfig().memberInfoUrl + "/" + memberId).build()
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Only a success code of 0 stores the user and fills the page. Any other
                        // code leaves user null and the page empty, and shows no message.
                        if (result.getSuccess() == 0) {
                            user = result.getValue();
                            showUserInfo();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures show the shared network-error toast. user stays null.
                        ToastUtil.showNetError(MinePersonalActivity.this);
                    }
                });
    }

    /**
     * Runs only from the profile callback. Apart from the chat-button visibility check near the
     * end, the field filling is inside the user null check.
     */
    private void showUserInfo() {
        // The title bar listener is installed here, not in onCreate, so its callbacks only run
        // after user has been assigned.
        initTitleBar();
        if (user != null) {
            nameTv.setText(user.getNickName() + " , " + user.getAge() + "岁");
            ImageLoader.getInstance().displayImage(user.getImage(), avatarIv);
            ImageLoader.getInstance().displayImage(user.getImage(), bgIv);

            // INVISIBLE keeps the badge's space. If the video badge is shown and the verified
            // badge is hidden, the verified badge is set to GONE so it takes no room. Example:
            // verified 0 and videoState 1 gives verifiedTv GONE and videoTv VISIBLE. Verified 0
            // and videoState 0 leaves both INVISIBLE.
            if (user.getVerified() == 1) {
                verifiedTv.setVisibility(View.VISIBLE);
            } else {
                verifiedTv.setVisibility(View.INVISIBLE);
            }
            if (user.getVideoState() == 1) {
                videoTv.setVisibility(View.VISIBLE);
                if (verifiedTv.getVisibility() == View.INVISIBLE) {
                    verifiedTv.setVisibility(View.GONE);
                }
            } else {
                videoTv.setVisibility(View.INVISIBLE);
            }
            // The VIP icon is only shown when getIsRealMember is exactly 1.
            if (user.getIsRealMember() == 1) {
                vipIv.setVisibility(View.VISIBLE);
            } else {
                vipIv.setVisibility(View.GONE);
            }
            // An empty or null declaration falls back to the love_des_mr default text.
            if (!TextUtils.isEmpty(user.getLoveDeclaration())) {
                loveDeclarationTv.setText(user.getLoveDeclaration());
            } else {
                loveDeclarationTv.setText(getString(R.string.love_des_mr));
            }
            // Each detail below uses the same pattern. UserInfoUtil turns the stored code into a
            // name, and a null or empty result shows the shared content_empt string.
            if (!TextUtils.isEmpty(UserInfoUtil.getConstellationName(user.getConstellation()))) {
                constellationTv.setText(UserInfoUtil.getConstellationName(user.getConstellation()));
            } else {
                constellationTv.setText(getString(R.string.content_empt));
            }

            if (!TextUtils.isEmpty(UserInfoUtil.getEducationName(user.getEducation()))) {
                educationTv.setText(UserInfoUtil.getEducationName(user.getEducation()));
            } else {
                educationTv.setText(getString(R.string.content_empt));
            }
            if (!TextUtils.isEmpty(user.getSchool())) {
                schoolTv.setText(user.getSchool());
            } else {
                schoolTv.setText(getString(R.string.content_empt));
            }
            if (!TextUtils.isEmpty(user.getJob())) {
                occupationTv.setText(user.getJob());
            } else {
                occupationTv.setText(getString(R.string.content_empt));
            }

            if (!TextUtils.isEmpty(UserInfoUtil.getMarryHistoryName(user.getMarryHistory()))) {
                marryHistoryTv.setText(UserInfoUtil.getMarryHistoryName(user.getMarryHistory()));
            } else {
                marryHistoryTv.setText(getString(R.string.content_empt));
            }

            if (!TextUtils.isEmpty(UserInfoUtil.getHeightText(user.getHeight()))) {
                heightTv.setText(UserInfoUtil.getHeightText(user.getHeight()));
            } else {
                heightTv.setText(getString(R.string.content_empt));
            }

            if (!TextUtils.isEmpty(UserInfoUtil.getWeightText(user.getWeight()))) {
                weightTv.setText(UserInfoUtil.getWeightText(user.getWeight()));
            } else {
                weightTv.setText(getString(R.string.content_empt));
            }

            if (!TextUtils.isEmpty(UserInfoUtil.getBloodTypeName(user.getBloodType()))) {
                bloodTv.setText(UserInfoUtil.getBloodTypeName(user.getBloodType()));
            } else {
                bloodTv.setText(getString(R.string.content_empt));
            }
            //签名
            StringBuffer sb = new StringBuffer();
            // The remark line joins the when-to-marry name, the job and the constellation, each
            // followed by a space and each skipped when empty. Example: only a job "Teacher" gives
            // "Teacher ". If all three are empty, the label is hidden.
            if (!TextUtils.isEmpty(UserInfoUtil.getWhenToMarryName(user.getWhenToMarry()))) {
                sb.append(UserInfoUtil.getWhenToMarryName(user.getWhenToMarry()) + " ");
            }
            if (!TextUtils.isEmpty(user.getJob())) {
                sb.append(user.getJob() + " ");
            }
            if (!TextUtils.isEmpty(UserInfoUtil.getConstellationName(user.getConstellation()))) {
                sb.append(UserInfoUtil.getConstellationName(user.getConstellation()) + " ");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText(sb);
            } else {
                remarkTv.setVisibility(View.GONE);
                remarkTv.setText(sb);
            }

            // A null photo list hides the whole photo section. A non-null but empty list still
            // shows the section, with no items in it.
            if (user.getPhotoList() != null) {
                photoLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                photoRv.setLayoutManager(manager);
                List<PhotoList> photos = new ArrayList<>();
                // Shows at most three photos and reveals the "more" tile only when there are extra
                // ones. Example: 5 photos shows indexes 0 to 2 with the tile visible. Exactly 3
                // shows all three with the tile hidden.
                if (user.getPhotoList().size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        photos.add(user.getPhotoList().get(i));
                    }
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    photos.addAll(user.getPhotoList());
                    moreLayout.setVisibility(View.GONE);
                }
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                PhotoAdapter photoAdapter = new PhotoAdapter(0, photos);
                photoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // The preview receives only the photos shown in the strip, so the clicked
                        // adapter position points into the same list it came from.
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            images.add(photos.get(i).getUrl());
                        }
                        Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
                        intent.putExtra("images", images);
                        intent.putExtra("position", position);
                        // change_selected false is passed to the preview activity alongside the
                        // URL list and start position.
                        intent.putExtra("change_selected", false);
                        mContext.startActivity(intent);
                    }
                });
                photoRv.setAdapter(photoAdapter);
            } else {
                photoLayout.setVisibility(View.GONE);
            }

            if (user.getVideoState() == 1) {
                videoIv.setVisibility(View.VISIBLE);
            } else {
                videoIv.setVisibility(View.GONE);
            }

            if (user.getIsLike() == 1) {
                likeBtn.setVisibility(View.GONE);
            } else if (coreManager.getSelf().getUserId().equals(user.getImUserId())) {
                likeBtn.setVisibility(View.GONE);
            } else {
                likeBtn.setVisibility(View.GONE);
                likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendLike(1, user);
                    }
                });
            }
        }
        // The chat button only appears when the server setting lifeCircle is 1 and the viewer's
        // own user id differs from the member's IM user id.
        if (coreManager.getConfig().settings.lifeCircle == 1) {
            if (coreManager.getSelf().getUserId().equals(user.getImUserId())) {
                chatBtn.setVisibility(View.GONE);
            } else {
                chatBtn.setVisibility(View.VISIBLE);
            }
        } else {
            chatBtn.setVisibility(View.GONE);
        }

        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored eye-activity value picks the behaviour. "1" opens the chat screen.
                // Any other value, including empty, sends a greeting message without leaving this
                // page.
                String isEyeActivity = AppConfig.getInstance(getBaseContext()).getEyeActivity();
                if (!TextUtils.isEmpty(isEyeActivity)) {
                    if (isEyeActivity.equals("1")) {
                        // Uses the saved friend row when there is one. Otherwise a minimal Friend
                        // with only the IM user id and nickname is built so the chat screen can
                        // open.
                        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getImUserId());
                        if (friend == null) {
                            friend = new Friend();
                            friend.setUserId(user.getImUserId());
                            friend.setNickName(user.getNickName());
                        }
                        ChatActivity.start(MinePersonalActivity.this, friend);
                    } else {
                        // Stops before sending when the chat service reports it is not logged in.
                        if (blockIfNotLoggedIn()) {
                            return;
                        }
                        // The greeting goes out with the eye_hello_content text. After the send
                        // call, the same message object's content is replaced with
                        // eye_hello_content_me, and that text is what gets saved to the local chat
                        // record.
                        ChatMessage message = ChatMessageFactory.createTextMessage(user.getImUserId(), user.getNickName(),
                                getString(R.string.eye_hello_content));
                        coreManager.sendChatMessage(user.getImUserId(), message);

                        message.setContent(getString(R.string.eye_hello_content_me));
                        // When no friend row exists yet, createFriendByMessage builds one from the
                        // message before the record is saved. Either way the message ends up in
                        // ChatRecordDao.
                        if (FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getImUserId()) != null) {
                            ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), message);
                        } else {
                            FriendDao.getInstance().createFriendByMessage(message);
                            ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), message);
                        }
                    }
                } else {
                    if (blockIfNotLoggedIn()) {
                        return;
                    }
                    ChatMessage message = ChatMessageFactory.createTextMessage(user.getImUserId(), user.getNickName(),
                            getString(R.string.eye_hello_content));
                    // Apart from this log line, this branch repeats the greeting flow of the
                    // non-"1" case above.
                    Log.e("message", message.toJsonString());
                    coreManager.sendChatMessage(user.getImUserId(), message);

                    message.setContent(getString(R.string.eye_hello_content_me));
                    if (FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getImUserId()) != null) {
                        ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), message);
                    } else {
                        FriendDao.getInstance().createFriendByMessage(message);
                        ChatRecordDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), user.getImUserId(), message);
                    }
                }
            }
        });
    }

    /**
     * 如果未登录禁止聊天
     */
    public boolean blockIfNotLoggedIn() {
        // Starts the chat service first if it is not ready, then returns true when the user is not
        // logged in. Callers return early on true.
        if (!coreManager.isServiceReady()) {
            coreManager.initService(this);
        }
        return !coreManager.isLoggedIn();
    }

    /**
     * Content type for the JSON body that sendLike posts.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Builds a JSON object from a string map, so likeType is sent as a string, for example
     * {"likeType":"1","memberId":"..."}. It is POSTed to memberLikeUrl through the underlying
     * OkHttp client.
     */
    public void sendLike(final int likeType, User member) {
        Map<String, String> params = new HashMap<>();
        params.put("likeType", String.valueOf(likeType));
        params.put("memberId", member.getMemberId());
        JSONObject jsonData = new JSONObject(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonData.toString());
        Request request = new Request.Builder().url(coreManager.getConfig().memberLikeUrl).post(body).build();
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request)
                .enqueue(new ObjectCallback<ArrayUser>(ArrayUser.class) {
                    @Override
                    public void onResponse(ObjectResult<ArrayUser> result) {
                        result.getSuccess();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged, and nothing on screen changes.
                        Log.e("test", "onError");
                    }
                });
    }

    /**
     * Wires the back arrow to finish() and makes the avatar and title depend on how far the app
     * bar is collapsed.
     */
    private void initTitleBar() {
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        final TitleBar titleBar = findViewById(R.id.tb_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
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
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. An absolute offset at or above the total scroll
                // range means fully collapsed. Anything between is the intermediate state.
                // Example: with a range of 400, an offset of -400 collapses, -150 is intermediate,
                // and 0 expands.
                if (verticalOffset == 0) {
                    if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {
                        toolbarState = CollapsingToolbarLayoutState.EXPANDED;
                        avatarIv.setVisibility(View.VISIBLE);
                        // The video icon only comes back when the member has videoState 1,
                        // matching what showUserInfo set.
                        if (user.getVideoState() == 1) {
                            videoIv.setVisibility(View.VISIBLE);
                        }
                        titleBar.setTitle("");
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) {
                        // Once collapsed, the nickname moves into the TitleBar and the collapsing
                        // toolbar's own title is cleared, so it is not shown twice.
                        collapsingToolbar.setTitle("");
                        titleBar.setTitle(user.getNickName());
                        avatarIv.setVisibility(View.GONE);
                        videoIv.setVisibility(View.GONE);
                        toolbarState = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else {
                    if (toolbarState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Scrolling from collapsed to intermediate keeps the avatar and video icon
                        // hidden. They only return when the bar is fully expanded again. Going
                        // from expanded to intermediate leaves them as they were.
                        if (toolbarState == CollapsingToolbarLayoutState.COLLAPSED) {
                            avatarIv.setVisibility(View.GONE);
                            videoIv.setVisibility(View.GONE);
                        }
                        toolbarState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * The state guard in onOffsetChanged compares against this, so each branch's view changes run
     * once per transition and not on every scroll pixel.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED, //展开
        COLLAPSED, //折叠
        INTERNEDIATE, //中间状态
    }

    /**
     * pageSize 1 and pageNum 1 request a single record: the first one on the first page of this
     * member's posts.
     */
    private void loadRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("pageSize", String.valueOf(1));
        params.put("pageNum", String.valueOf(1));
        OkHttpClientManager.get().url(coreManager.getConfig().circleRecordListUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<ArrayRecord>(ArrayRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<ArrayRecord> result) {
                        // Only a successful result toggles between the post block and the no-data
                        // label. A failed result or a network error leaves both as the layout
                        // defines them.
                        if (Result.checkSuccess(MinePersonalActivity.this, result)) {
                            if (result.getValue().getRecords() != null && result.getValue().getRecords().size() > 0) {
                                findViewById(R.id.ll_dt_content).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                                showRecord(result.getValue().getRecords().get(0));
                            } else {
                                findViewById(R.id.ll_dt_content).setVisibility(View.GONE);
                                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * Record type 1 means no media. Type 2 carries image URLs as a JSON array string: zero entries
     * gives TYPE_NONE, one gives single-image, two or more gives multi-image. Type 3 is video. Any
     * other type throws.
     */
    private void showRecord(final Records records) {
        int viewType;
        if (records != null) {
            switch (records.getType()) {
                case 1:
                    viewType = TYPE_NONE;
                    break;
                case 2:
                    List<String> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(records.getImg());
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.get(i).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list.size() == 0) {
                        viewType = TYPE_NONE;
                    } else if (list.size() <= 1) {
                        viewType = TYPE_SINGLE_IMAGE;
                        currentView = inflater.inflate(R.layout.p_msg_item_normal_single_img, contentFl, false);
                        singleImageIv = currentView.findViewById(R.id.image_view);
                    } else {
                        viewType = TYPE_MULTI_IMAGE;
                        currentView = inflater.inflate(R.layout.p_msg_item_normal_multi_img, contentFl, false);
                        multiImageGrid = currentView.findViewById(R.id.grid_view);
                    }
                    break;
                case 3:
                    viewType = TYPE_VIDEO;
                    currentView = inflater.inflate(R.layout.p_msg_item_normal_video, contentFl, false);
                    videoPlayer = currentView.findViewById(R.id.preview_video);
                    break;
                default:
                    throw new IllegalStateException("unkown viewType: " + records.getType());
            }
        } else {
            viewType = TYPE_NONE;
        }
        // The inflated layout is added only when one was created. loadRecord runs once from
        // onCreate, so contentFl receives at most one child.
        if (currentView != null) {
            contentFl.addView(currentView);
        }
        SpannableStringBuilder spannableName = new SpannableStringBuilder();
        String userId = records.getMemberId();
        String nickName = records.getNickname();
        NicknameSpanHelper.appendNickname(mContext, spannableName, nickName, userId);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick(v)) {

                }
            }
        });
        if (TextUtils.isEmpty(records.getContent())) {
            bodyTv.setVisibility(View.GONE);
        } else {
            // The input filter is set before setUrlText so that it applies to the text being set.
            bodyTv.setFilters(new InputFilter[]{new TextInputFilter(mContext)});
            bodyTv.setUrlText(records.getContent());
            bodyTv.setVisibility(View.VISIBLE);
        }
        // getLayout() is null until bodyTv has been measured and laid out, so the line count check
        // is posted to run after the layout pass.
        bodyTv.post(() -> updateExpandButton(records));
        bodyTv.setOnLongClickListener(MinePersonalActivity::onRecordLongClick);
        // The location row is hidden only when city, area and address are all empty. The visible
        // text is the address alone.
        if (TextUtils.isEmpty(records.getCity()) && TextUtils.isEmpty(records.getMyArea()) && TextUtils.isEmpty(records.getAddress())) {
            locationTv.setVisibility(View.GONE);
        } else {
            locationTv.setText(records.getAddress());
            locationTv.setVisibility(View.VISIBLE);
        }
        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's x is passed as latitude and y as longitude.
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("latitude", records.getX());
                intent.putExtra("longitude", records.getY());
                intent.putExtra("address", records.getAddress());
                mContext.startActivity(intent);
            }
        });

        // For TYPE_NONE the whole media frame is hidden.
        if (viewType == TYPE_NONE) {
            contentFl.setVisibility(View.GONE);
        } else if (viewType == TYPE_SINGLE_IMAGE) {        // 一张单图
            // The image string is parsed again here. The single-image type was only chosen when
            // this list had exactly one entry, so list.get(0) below has an element.
            List<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(records.getImg());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String mUri = list.get(0);
            if (mUri != null) {
                // GIFs are detected by the URL suffix and loaded as animations. Other images are
                // loaded at 150 by 150, with default_gray as the placeholder and the download-fail
                // icon on error.
                if (mUri.endsWith(".gif")) {
                    ImageLoader.displayGif(mContext, mUri, R.drawable.default_gray,
                            R.drawable.image_download_fail_icon, singleImageIv);
                } else {
                    ImageLoader.displayImageWithSize(mContext, mUri, R.drawable.default_gray,
                            R.drawable.image_download_fail_icon, 150, 150,
                            singleImageIv);
                }
            }
            singleImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URLs are copied into an ArrayList for the intent extra. The preview
                    // starts at position 0, the only image.
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        images.add(list.get(i));
                    }
                    Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("position", 0);
                    intent.putExtra("change_selected", false);
                    mContext.startActivity(intent);
                }
            });
        } else if (viewType == TYPE_MULTI_IMAGE) {        // 多张图片显示
            // Multi-image posts are shown in a grid. The same URL list feeds both the adapter and
            // the click listener, so a clicked position maps to the matching URL.
            contentFl.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(records.getImg());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            multiImageGrid.setAdapter(new ImageGridAdapter(mContext, list));
            multiImageGrid.setOnItemClickListener(new ImageGridItemClickListener(mContext, list));
        }
        if (viewType == TYPE_VIDEO) {        // 显示视频
            contentFl.setVisibility(View.VISIBLE);
            final String mCover = records.getVideoCoverImage();
            // The play path is resolved from the record's video. When it equals the record's
            // own video URL, it is swapped for the proxy URL of that video before setUp.
            String path = MessageUtils.getVideoPath(mContext, records.getVideo());
            // An empty play path skips setUp, and the player is left unconfigured.
            if (!TextUtils.isEmpty(path)) {
                if (path.equals(records.getVideo())) {
                    path = MyApplication.getProxy(mContext).getProxyUrl(records.getVideo());
                }
                videoPlayer.setUp(path, 0, "");
            }
            if (TextUtils.isEmpty(mCover)) {
                // Without a cover image, the thumbnail is taken from the resolved play path.
                // Otherwise the cover is loaded, with default_gray used for both placeholder and
                // error.
                ImageLoader.getInstance().displayVideoThumb(path, videoPlayer.thumbImageView);
            } else {
                ImageLoader.displayImage(mContext, mCover, R.drawable.default_gray,
                        R.drawable.default_gray, videoPlayer.thumbImageView);
            }

        }
        findViewById(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member's posts open once the profile has loaded.
                if (user == null) {
                    return;
                }
                // Passes the member id and nickname from the loaded profile, not from the post,
                // using the extra keys exactly as written here.
                Intent intent = new Intent(MinePersonalActivity.this, MyCircleBusinessActivity.class);
                intent.putExtra("memeberId", user.getMemberId());
                intent.putExtra("title", user.getNickName());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the "open" control only when the rendered post text runs past 6 lines, and clears its
     * listener otherwise. Example: 7 lines shows it, 6 hides it. A null layout leaves the control
     * unchanged.
     */
    private void updateExpandButton(Records records) {
        final Layout layout = bodyTv.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 6) {
                openTv.setVisibility(View.VISIBLE);
                openTv.setOnClickListener(v -> openLongText(records, v));
            } else {
                openTv.setVisibility(View.GONE);
                openTv.setOnClickListener(null);
            }
        }
    }

    /**
     * Opens the full post text in LongTextShowActivity. The clicked view is not used.
     */
    private void openLongText(Records records, View v) {
        LongTextShowActivity.start(mContext, records.getContent());
    }

    /**
     * Returning false leaves the long press unconsumed, so other long-press handling on the text
     * view can still run.
     */
    private static boolean onRecordLongClick(View v) {
        return false;
    }
}
