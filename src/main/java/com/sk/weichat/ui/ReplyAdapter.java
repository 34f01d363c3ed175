/*
 * Binds one reply per row. The nick goes through a formatted string resource into the name view
 * and the text goes into the content view. The caller picks the row layout through layoutResId.
 */
package com.sk.weichat.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.Comments;

import java.util.List;

/**
 * The replies under a comment, one line each: "nick：" and the reply text.
 */
public class ReplyAdapter extends BaseQuickAdapter<Comments, BaseViewHolder> {

    public ReplyAdapter(int layoutResId, List<Comments> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comments item) {
        helper.setText(R.id.tv_reply_name, getContext().getString(R.string.views_reply_name, item.getNickName()));
        helper.setText(R.id.tv_reply_content, item.getContent());
    }
}
