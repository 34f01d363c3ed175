/*
 * Loads the signed-in user's profile from the server and draws it into the "me" screen: avatar,
 * VIP icon, nickname, a formatted profile line, declaration, a preview of up to three album
 * photos, verification statuses and counters. Views and listeners are wired once in initData, and
 * a fetch runs every time the fragment resumes or its hidden state changes. Each successful fetch
 * replaces the cached user field, copies the real-member and verified flags into AppConfig, then
 * calls refreshUi. A broadcast receiver registered on the host activity redraws from that cached
 * user without fetching. Taps route to editing, album, verification, VIP, moments and like/follow
 * screens.
 */
package com.sk.weichat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.circle.MyCircleBusinessActivity;
import com.sk.weichat.ui.me.BasicInfoEditActivity;
import com.sk.weichat.ui.me.ImageVideoActivity;
import com.sk.weichat.ui.me.LikeMeActivity;
import com.sk.weichat.ui.me.MeFollowActivity;
import com.sk.weichat.ui.me.MeLikeActivity;
import com.sk.weichat.ui.me.MyImageListActivity;
import com.sk.weichat.ui.me.PhotoAdapter;
import com.sk.weichat.ui.me.RealNameActivity;
import com.sk.weichat.ui.me.SettingActivity;
import com.sk.weichat.ui.me.VipCenterActivity;
import com.sk.weichat.ui.tool.SingleImagePreviewActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ProfileOptionFormatter;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Last profile returned by a successful fetch; null until then, and kept as is when a later
     * fetch fails. Both refreshUi and onClick read it.
     */
    User user;
    private RoundedImageView avatarImage;
    /**
     * Receives the album size followed by 张, e.g. "5张".
     */
    private TextView nickNameText, phoneNumberText, loveDeclarationText, photoCountText;//3张
    private TextView realNameText, videoAuthText, circleNumText, attentionText, likeText, beingLikedText;
    private RelativeLayout imageAuthLayout;
    private ImageView vipIcon;
    private LinearLayout photoLayout;
    private RecyclerView photoRecycler;
    private RelativeLayout videoLayout;
    /**
     * Registered on the host activity in initViews and unregistered in onDestroy, so its lifetime
     * follows the fragment rather than the activity.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; this one only redraws from the cached user and does not
            // refetch.
            if (TextUtils.equals(intent.getAction(), "com.xiangqin.hlsync_self_data_notify")) {
                refreshUi();
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState, boolean isUpdate) {
        // Setup runs only when isUpdate is true; when it is false this method does nothing.
        if (isUpdate) {
            initTitleBar();
            initViews();
            bindListeners();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made in the screens opened from here show up on
        // return.
        loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the fragment is hidden and when it is shown again, so each switch
        // triggers a request.
        loadUserInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // No parameters are added here.
        Map<String, String> params = new HashMap<>();
        OkHttpClientManager.get()
                .url(coreManager.getConfig().userGetUrl)
                .params(params)
                .build(true, true)
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // When the check fails the method returns early, so the previous user and
                        // screen content stay in place.
                        if (!Result.checkSuccess(getContext(), result)) {
                            return;
                        }
                        // The profile is accepted only when getSuccess() is 0.
                        if (result.getSuccess() == 0) {
                            user = result.getValue();
                            // 保存当前用户的实名状态
                            AppConfig.getInstance(MyApplication.getInstance()).setRealMember(String.valueOf(user.getIsRealMember()));
                            AppConfig.getInstance(MyApplication.getInstance()).setVerified(user.getVerified());
                            refreshUi();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initTitleBar() {
        // The info background, the status area and the title bar all get the same color, so the
        // header reads as one block.
        findViewById(R.id.rlInfoBackground).setBackgroundColor(getResources().getColor(R.color.color_98c1a1));
        findViewById(R.id.mergerStatus).setBackgroundColor(getResources().getColor(R.color.color_98c1a1));
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_98c1a1));
        // A null left icon leaves the title bar without a back icon on this screen.
        titleBar.setLeftIcon(null);
        titleBar.setRightIcon(R.mipmap.me_set);
        // Of the three callbacks, only onRightClick opens SettingActivity; the others do nothing.
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onRightClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }

            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
    }

    private void initViews() {
        videoLayout = findViewById(R.id.rl_video);
        avatarImage = findViewById(R.id.avatar_img);
        nickNameText = findViewById(R.id.nick_name_tv);
        phoneNumberText = findViewById(R.id.phone_number_tv);
        loveDeclarationText = findViewById(R.id.tv_love_declaration);
        photoCountText = findViewById(R.id.tv_number);
        videoAuthText = findViewById(R.id.tv_xxsp);
        realNameText = findViewById(R.id.tv_smrz);
        circleNumText = findViewById(R.id.tv_wddt);
        attentionText = findViewById(R.id.tv_gzrs);
        likeText = findViewById(R.id.tv_xhwd);
        beingLikedText = findViewById(R.id.tv_sxtw);
        vipIcon = findViewById(R.id.iv_vip);
        imageAuthLayout = findViewById(R.id.rl_shz);
        // 这里有个xiangqin.hlsync_self_data_notify广播
        photoLayout = findViewById(R.id.ll_xc);//相册
        photoRecycler = findViewById(R.id.rl_xc);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiangqin.hlsync_self_data_notify");
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
        // The verification block is shown only when lifeCircle is exactly 1; any other value,
        // including 2, hides it.
        if (coreManager.getConfig().popularApp.lifeCircle == 1) {
            findViewById(R.id.bl_smrz).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bl_smrz).setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // The preview screen is started without extras.
        avatarImage.setOnClickListener(v -> openImagePreview(v));
        findViewById(R.id.info_rl).setOnClickListener(this);
        findViewById(R.id.my_space_rl).setOnClickListener(this);
        findViewById(R.id.rl_real).setOnClickListener(this);
        findViewById(R.id.ll_me_like).setOnClickListener(this);
        findViewById(R.id.ll_like_me).setOnClickListener(this);
        findViewById(R.id.rl_dt).setOnClickListener(this);//动态
        findViewById(R.id.rl_follow).setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        // Every view registered here is handled by id in onClick.
        photoLayout.setOnClickListener(this);
    }

    private void openImagePreview(View v) {
        Intent intentImage = new Intent(getActivity(), SingleImagePreviewActivity.class);
        startActivity(intentImage);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.canClick rejects are dropped before the switch. The screens that
        // are handed my profile open only once it has loaded.
        if (!ClickUtil.canClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.info_rl://编辑用户资料
                if (user == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), BasicInfoEditActivity.class);
                intent.putExtra("user", user);
                // Edit and VIP screens both use request code 1, which onActivityResult uses to
                // trigger a redraw.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_xc://相册
                if (user == null) {
                    break;
                }
                Intent albumIntent = new Intent(getContext(), MyImageListActivity.class);
                // The album list is cast to Serializable so it can travel as the "xc" extra.
                albumIntent.putExtra("xc", (Serializable) user.getPhotoList());
                com.blankj.utilcode.util.ActivityUtils.startActivity(albumIntent);
                break;
            case R.id.rl_real://实名认证
                if (user == null) {
                    break;
                }
                Intent realNameIntent = new Intent(getContext(), RealNameActivity.class);
                realNameIntent.putExtra("sm", user);
                com.blankj.utilcode.util.ActivityUtils.startActivity(realNameIntent);
                break;
            case R.id.rl_video://相信视频
                if (user == null) {
                    break;
                }
                ImageVideoActivity.start(getContext(), user);
                break;
            case R.id.my_space_rl://VIP会员
                if (user == null) {
                    break;
                }
                Intent vipIntent = new Intent(getActivity(), VipCenterActivity.class);
                vipIntent.putExtra("sm", user);
                startActivityForResult(vipIntent, 1);
                break;
            // This case and the three below need no profile, so they open even before the first
            // fetch succeeds.
            case R.id.rl_dt://个人动态
                Intent myCircleIntent = new Intent(getActivity(), MyCircleBusinessActivity.class);
                // circle_type 1 is passed to the moments screen as it stands.
                myCircleIntent.putExtra("circle_type", 1);
                startActivity(myCircleIntent);
                break;
            case R.id.ll_like_me://喜欢我的
                com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(getContext(), LikeMeActivity.class));
                break;
            case R.id.ll_me_like://我喜欢
                com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(getContext(), MeLikeActivity.class));
                break;
            case R.id.rl_follow://关注人数
                com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(getContext(), MeFollowActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The redraw uses the cached user; new data comes from the fetch in onResume, which
        // Android calls after onActivityResult.
        if (requestCode == 1 || resultCode == Activity.RESULT_OK) {
            refreshUi();
        }
    }

    /**
     * Redraws from the cached user field and never fetches. Before the first fetch succeeds there
     * is nothing to draw.
     */
    private void refreshUi() {
        if (user == null) {
            return;
        }
        if (avatarImage != null) {
            // The avatar is loaded from the URL in user.getImage().
            ImageLoader.getInstance().displayImage(user.getImage(), avatarImage);
        }
        if (vipIcon != null) {
            //显示VIP图标
            if (user.getIsRealMember() == 0) {
                vipIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.VISIBLE);
            }
        }
        if (nickNameText != null) {
            nickNameText.setText(user.getNickName());
        }
        if (phoneNumberText != null) {
            // The text comes from ProfileOptionFormatter.format(user), not from a raw phone
            // number.
            phoneNumberText.setText(ProfileOptionFormatter.format(user));
        }
        // An empty or null declaration leaves the previous text unchanged.
        if (!TextUtils.isEmpty(user.getLoveDeclaration())) {
            loveDeclarationText.setText(user.getLoveDeclaration());
        }
        // A null photo list leaves both the count and the preview untouched.
        if (user.getPhotoList() != null) {
            photoCountText.setText(user.getPhotoList().size() + "张");
            // A new layout manager and adapter are created on every redraw.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoRecycler.setLayoutManager(layoutManager);
            List<PhotoList> photos = new ArrayList<>();
            // Only the first three photos are previewed: with 5 photos, items 0 to 2 are shown;
            // with 2, both are shown.
            if (user.getPhotoList().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    photos.add(user.getPhotoList().get(i));
                }
            } else {
                photos.addAll(user.getPhotoList());
            }
            photoRecycler.setAdapter(new PhotoAdapter(0, photos));
        }
        //实名认证状态
        if (user.getVerified() == 0) {
            realNameText.setText("未认证");
        } else if (user.getVerified() == 1) {
            realNameText.setText("认证通过");
        } else if (user.getVerified() == 2) {
            realNameText.setText("认证不通过");
        }
        //相信视频审核状态
        if (user.getVideoState() == 0) {
            videoAuthText.setText("未认证");
        } else if (user.getVideoState() == 1) {
            videoAuthText.setText("审核中");
        } else if (user.getVideoState() == 2) {
            videoAuthText.setText("认证成功");
        }

        // Counts are joined into fixed phrases, e.g. circleNum 4 gives "4条动态" and attentionNum 3
        // gives "关注3个人".
        circleNumText.setText(user.getCircleNum() + "条动态");
        attentionText.setText("关注" + user.getAttentionNum() + "个人");
        beingLikedText.setText(user.getBeingLikedNum() + "人喜欢了你");
        likeText.setText(user.getLikeNum() + "个");
        //头像审核状态
        if (user.getImageState() < 2) {
            imageAuthLayout.setVisibility(View.VISIBLE);
        } else {
            imageAuthLayout.setVisibility(View.GONE);
        }
    }

}
