/*
 * Shows a user's profile in two passes. onCreate fills the name from the locally stored friend
 * row, or the raw id if there is none, and then loadUser requests the member record from the
 * server. A successful reply lets show replace the name and fill in the avatar, sex, age,
 * residence and declaration. If the request fails, the local name stays and the other fields stay
 * as the layout left them.
 */
package com.sk.weichat.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * A user's profile by userId (the member with that id). Opened from the blacklist it says so.
 */
public class BasicInfoActivity extends BaseActivity {
    /**
     * Boolean extra. start never sets it, so a caller that wants the blacklist notice must add it
     * to its own intent.
     */
    public static final String EXTRA_FROM_BLACK_LIST = "from_black_list";

    private ImageView avatarImage;
    private TextView nameText;
    private TextView infoText;
    private TextView declarationText;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, BasicInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_basic_info);
        getSupportActionBar().hide();
        String userId = getIntent().getStringExtra("userId");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_basic_info);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        infoText = findViewById(R.id.tv_info);
        declarationText = findViewById(R.id.tv_declaration);
        // The notice is hidden unless the extra is true. A missing extra counts as false.
        findViewById(R.id.tv_in_black_list).setVisibility(
                getIntent().getBooleanExtra(EXTRA_FROM_BLACK_LIST, false) ? View.VISIBLE : View.GONE);
        // The friend row is keyed by the logged-in user's id and the viewed id. It only gives an
        // early name while the network request runs.
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        nameText.setText(friend != null && !TextUtils.isEmpty(friend.getNickName()) ? friend.getNickName() : userId);
        loadUser(userId);
    }

    private void loadUser(String userId) {
        // The id is appended to memberInfoUrl as a path segment.
        OkHttpClientManager.get().url(coreManager.getConfig().memberInfoUrl + "/" + userId).build()
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Both a failed result and a missing value leave the screen untouched.
                        if (Result.checkSuccess(mContext, result) && result.getValue() != null) {
                            show(result.getValue());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    private void show(User user) {
        Glide.with(this).load(user.getImage()).placeholder(R.drawable.avatar_normal).into(avatarImage);
        // The server's nickname replaces the local one, even if they differ.
        nameText.setText(user.getNickName());
        // Only 1 reads as male. 0 and any other value show as female.
        String sex = getString(user.getSex() == 1 ? R.string.sex_man : R.string.sex_woman);
        String info = getString(R.string.screens_basic_info_line, sex, user.getAge());
        // The residence is appended after " · " only when set, so a user without one shows just
        // sex and age.
        if (!TextUtils.isEmpty(user.getCurrentResidence())) {
            info += " · " + user.getCurrentResidence();
        }
        infoText.setText(info);
        declarationText.setText(user.getLoveDeclaration());
    }
}
