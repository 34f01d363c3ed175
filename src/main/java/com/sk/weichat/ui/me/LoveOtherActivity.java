/*
 * Shows a mutual-like screen for another user passed in by the caller. It displays both users'
 * avatars and a message naming the other user. The chat button checks the locally stored VIP flag.
 * When the flag is "1", it opens a chat with that user, using the stored Friend record or a
 * minimal one built on the spot. Any other flag value opens the VIP dialog instead. The next
 * button and the title bar's back button both close the screen.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.Constants;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.VipCreateDialog;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.TimeUtil;

public class LoveOtherActivity extends BaseActivity {
    User otherUser;
    TitleBar titleBar;

    private RoundedImageView meAvatar;
    private RoundedImageView avatarImage;
    private TextView chatButton, contentText, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_love);
        otherUser = (User)getIntent().getSerializableExtra("user");
        // initViews must run first, because bindOtherUser writes to the views it looks up.
        initViews();
        bindOtherUser();
    }

    private void bindOtherUser() {
        // With no user in the intent the views stay empty and the chat and next buttons get no
        // listeners. Only the title bar's back button still works.
        if (otherUser != null) {
            // the time query parameter keeps a cached avatar from being shown
            String url = Constants.AVATAR_URL_PREFIX+ coreManager.getSelf().getImUserId() + "?s=" + TimeUtil.currentTime();
            ImageLoader.getInstance().displayImage(otherUser.getImage(), avatarImage);
            ImageLoader.getInstance().displayImage(url, meAvatar);
            contentText.setText("你和"+otherUser.getNickName()+"互相喜欢了");
            chatButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String vip = AppConfig.getInstance(LoveOtherActivity.this).getVipFlag();
                    // A missing or empty flag is treated the same as a non-"1" value and leads to
                    // the VIP dialog.
                    if (!TextUtils.isEmpty(vip)) {
                        if (vip.equals("1")) {
                            // The stored friend is looked up by the current user's id and the
                            // other user's IM id.
                            Friend friend = FriendDao.getInstance().getFriend(
                                    coreManager.getSelf().getUserId(), otherUser.getImUserId());
                            // If the other user is not a stored friend, a Friend holding only the
                            // IM id and nickname is built so the chat can still open.
                            if (friend == null) {
                                friend = new Friend();
                                friend.setUserId(otherUser.getImUserId());
                                friend.setNickName(otherUser.getNickName());
                            }
                            ChatActivity.start(LoveOtherActivity.this, friend);
                        } else {
                            showVipDialog();
                        }
                    } else {
                        showVipDialog();
                    }

                }
            });

            nextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void showVipDialog() {
        VipCreateDialog dialog = new VipCreateDialog(this);
        // The dialog's views and listeners are set up before it is shown.
        dialog.setupViews();
        dialog.setupListeners();
        dialog.show();
    }

    private void initViews() {
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        meAvatar = findViewById(R.id.riv_me);
        avatarImage = findViewById(R.id.avatar_img);
        chatButton = findViewById(R.id.tv_chat);
        contentText = findViewById(R.id.tv_content);
        nextButton = findViewById(R.id.tv_next);
        titleBar.setTitle(getString(R.string.love_hx));
        // Only the left button is handled. Clicks on the title and on the right side do nothing.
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
    }

}
