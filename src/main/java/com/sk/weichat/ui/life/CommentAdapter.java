/*
 * Binds each Comments item to a comment row with its avatar, nickname, content, a relative
 * creation time, a nested list of its replies and a "more replies" link. The nested list gets its
 * own ReplyAdapter built from the reply object's reply data. Tapping the link starts
 * DetailMoreCommentActivity with the whole item under the "comment" extra, and that screen reads
 * it back to load the replies page by page.
 */
package com.sk.weichat.ui.life;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.Comments;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.ReplyAdapter;
import com.sk.weichat.util.TimeUtil;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comments, BaseViewHolder> {
    public CommentAdapter(int layoutResId, List<Comments> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comments item) {
        RoundedImageView userAvatar=helper.getView(R.id.civ_user);
        TextView userNameView=helper.getView(R.id.tv_user_name);
        TextView userContentView=helper.getView(R.id.tv_user_content);
        RecyclerView repliesList=helper.getView(R.id.rv_content);
        TextView timeView=helper.getView(R.id.tv_time);
        userContentView.setText(item.getContent());
        // The nested list gets a fresh vertical LinearLayoutManager on every bind, replacing
        // whatever a reused row view had before.
        repliesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no reply object, the nested list is emptied, so a recycled row shows no other replies.
        if(item.getReply()!=null){
            repliesList.setAdapter(new ReplyAdapter(R.layout.adapter_city_detail_more,item.getReply().getReplyData()));
        }else{
            repliesList.setAdapter(null);
        }
        // The replies open in full on their own screen.
        TextView moreView = helper.getView(R.id.tv_more_reply);
        // A missing reply object counts as zero replies, and zero hides the link; for example,
        // replyNum 3 shows the link with views_more_replies formatted with 3.
        int replyNum = item.getReply() != null ? item.getReply().getReplyNum() : 0;
        moreView.setVisibility(replyNum > 0 ? View.VISIBLE : View.GONE);
        moreView.setText(getContext().getString(R.string.views_more_replies, replyNum));
        // The item goes under the key "comment", the same key DetailMoreCommentActivity reads in
        // onCreate and initListeners.
        moreView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), DetailMoreCommentActivity.class).putExtra("comment", item)));

        ImageLoader.getInstance().displayAvatar(item.getHeadImage(), userAvatar);
        userNameView.setText(item.getNickName());

        // createDate is first passed through TimeUtil.convertTime, and formatFriendlyTime then
        // turns that value into a relative label.
        timeView.setText(TimeUtil.formatFriendlyTime(getContext(), TimeUtil.convertTime(item.getCreateDate())));
    }

}
