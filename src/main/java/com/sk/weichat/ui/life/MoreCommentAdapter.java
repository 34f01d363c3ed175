/*
 * Binds each Comments item to one row of a BaseQuickAdapter. The row layout is chosen at
 * construction, and each convert call fills the avatar, name, text and time from the item.
 */
package com.sk.weichat.ui.life;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.Comments;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.util.TimeUtil;

import java.util.List;

/**
 * The replies of one comment: avatar, nickname, text and time. A reply to a reply (one with a
 * parent name) shows "回复 parent：" before its text. A layout id of 0 uses the adapter's own row.
 */
public class MoreCommentAdapter extends BaseQuickAdapter<Comments, BaseViewHolder> {

    public MoreCommentAdapter(int layoutResId, List<Comments> data) {
        // For example, new MoreCommentAdapter(0, list) uses R.layout.item_more_comment.
        super(layoutResId != 0 ? layoutResId : R.layout.item_more_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comments item) {
        ImageView avatar = helper.getView(R.id.iv_comment_avatar);
        ImageLoader.getInstance().displayAvatar(item.getHeadImage(), avatar);
        helper.setText(R.id.tv_comment_name, item.getNickName());
        // A null or empty parent name means a direct reply, shown as plain text. Otherwise the
        // views_reply_to format combines the parent name with the text.
        if (TextUtils.isEmpty(item.getParentCommentName())) {
            helper.setText(R.id.tv_comment_content, item.getContent());
        } else {
            helper.setText(R.id.tv_comment_content,
                    getContext().getString(R.string.views_reply_to, item.getParentCommentName(), item.getContent()));
        }
        // createDate is converted by TimeUtil.convertTime and then formatted by
        // formatFriendlyTime.
        helper.setText(R.id.tv_comment_time,
                TimeUtil.formatFriendlyTime(getContext(), TimeUtil.convertTime(item.getCreateDate())));
    }
}
