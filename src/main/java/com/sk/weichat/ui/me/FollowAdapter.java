/*
 * Binds each User in a follow list to one row of the adapter_me_follow layout, filling the
 * nickname, love declaration, avatar with a small member badge, and verification markers. Taps on
 * tv_gz are registered as child clicks, so the hosting screen receives them through the adapter's
 * child-click listener, not the row's item click.
 */
package com.sk.weichat.ui.me;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.exampleenen.ruedy.imagelib.widget.IdentityImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.ImageLoader;

import java.util.List;

public class FollowAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    public FollowAdapter(int layoutResId, List<User> data) {
        // The row layout is always adapter_me_follow, whatever layoutResId is passed.
        super(R.layout.adapter_me_follow, data);
        addChildClickViewIds(R.id.tv_gz);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        IdentityImageView avatarImageView = helper.getView(R.id.avatar_img);
        // 昵称
        helper.setText(R.id.tv_name, item.getNickName());
        if (!TextUtils.isEmpty(item.getLoveDeclaration())) {
            helper.setText(R.id.tv_love_declaration, item.getLoveDeclaration());
        } else {
            // TextUtils.isEmpty treats null and "" alike, and both are written as an empty string
            // so a reused row never keeps the previous user's text.
            helper.setText(R.id.tv_love_declaration, "");
        }
        if (item.getIsRealMember() == 1) {
            avatarImageView.getSmallCircleImageView().setVisibility(View.VISIBLE);
        } else {
            avatarImageView.getSmallCircleImageView().setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(item.getImage(), avatarImageView.getBigCircleImageView(),R.mipmap.default_personal_img, R.mipmap.default_personal_img);
        if (item.getIsRealMember() == 1) {
            avatarImageView.getSmallCircleImageView().setVisibility(View.VISIBLE);
        } else {
            avatarImageView.getSmallCircleImageView().setVisibility(View.GONE);
        }
        if (item.getVerified() == 2){
            helper.setVisible(R.id.tv_name_status, true);
        }else {
            helper.setGone(R.id.tv_name_status, true);
        }
        if (item.getVideoState() == 2){
            helper.setVisible(R.id.tv_video_status, true);
        }else {
            helper.setGone(R.id.tv_video_status, true);
        }
        // ll_rz is shown when either marker is shown, so it is gone only when both tv_name_status
        // and tv_video_status are gone.
        if (item.getVerified() == 2 || item.getVideoState() == 2){
            helper.setVisible(R.id.ll_rz, true);
        }else {
            helper.setGone(R.id.ll_rz, true);
        }
    }
}
