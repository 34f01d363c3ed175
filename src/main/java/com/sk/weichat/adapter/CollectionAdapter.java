/*
 * Binds either the post feed or, through the third constructor, the saved items, into one shared
 * row layout. onBindViewHolder and getItemCount both choose messages when it is set and records
 * otherwise, so the two always agree on the source. Each bind resets every optional view before
 * showing what the item needs, because holders are recycled across rows of different types. Taps
 * on the row, the single image and the grid all go through onRowClick to the one listener, which
 * receives the holder and reads the position from it.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The post feed: one row per Records of the list the caller owns (positions map 1:1 onto it, no
 * headers). A row shows the author, time, text, then one image, an image grid (type 2) or a
 * video player (type 3), the address and the like and comment counts. A "followed" mark shows
 * for followed authors, except in a single member's post list and on the user's own posts.
 * A tap anywhere on a row goes to the item click listener.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    /**
     * Text colour of the like count when the user liked the post; COLOR_NORMAL is used otherwise.
     */
    private static final int COLOR_LIKED = 0xFFFF5A5F;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final Activity activity;
    /**
     * Null for saved items; showsFollowMark then has no own user to compare against.
     */
    private final CoreManager coreManager;
    /**
     * The caller's list itself, not a copy, so the caller's changes appear after a notify call. A
     * null argument becomes an empty list, so getItemCount never fails.
     */
    private final List<Records> records;
    /** True for one member's own post list, where the follow mark is not shown. */
    private final boolean memberPosts;
    /** The saved items of MyCollection; when set, rows show these instead of records. */
    private List<PublicMessage> messages;
    /** 1 = browse, 2 = pick an item to send back. */
    private int mode = 1;
    /**
     * Null until set; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public CollectionAdapter(Activity activity, CoreManager coreManager, List<Records> records) {
        this(activity, coreManager, records, false);
    }

    public CollectionAdapter(Activity activity, CoreManager coreManager, List<Records> records, boolean memberPosts) {
        this.activity = activity;
        this.coreManager = coreManager;
        this.records = records != null ? records : new ArrayList<>();
        this.memberPosts = memberPosts;
    }

    /**
     * The saved items (MyCollection): one row per message of the caller's list, in its order.
     */
    public CollectionAdapter(Activity activity, List<PublicMessage> messages) {
        // records becomes an empty list and is not read while messages is set.
        this(activity, null, null, false);
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows a new post at the end of the list. A record the caller already put in the shared list
     * is not added a second time.
     */
    public void addItem(Records record) {
        // The check keeps one entry per record, so the caller may add the record to the shared
        // list first or leave that to this method.
        if (!records.contains(record)) {
            records.add(record);
        }
        // indexOf finds the row in either case; for example, a record appended to a list of 4
        // notifies position 4.
        notifyItemInserted(records.indexOf(record));
    }

    /**
     * Stops any playing video of the feed.
     */
    public void release() {
        // A static call, so it is not limited to the players of this adapter's rows.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Stops any playing video of the feed (same as release()).
     */
    public void stopPlayback() {
        release();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, and viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Saved-items mode skips the whole records path below.
        if (messages != null) {
            bindMessage(holder, messages.get(position));
            return;
        }
        Records record = records.get(position);

        ImageLoader.getInstance().displayAvatar(record.getMemberId(), holder.avatarImage);
        holder.nameText.setText(record.getNickname());
        holder.timeText.setText(TimeUtil.getFriendlyTime(record.getCreateDate()));
        // The rules are in showsFollowMark.
        holder.attentionText.setVisibility(showsFollowMark(record) ? View.VISIBLE : View.GONE);

        // An empty text hides the view, so a recycled row's old text does not show.
        if (TextUtils.isEmpty(record.getContent())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(record.getContent());
        }

        // All three media views are hidden first, because a recycled holder may still show another
        // row's image or video.
        holder.singleImage.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
        holder.videoPlayer.setVisibility(View.GONE);
        // For type 2 the image URLs come as a JSON array string in img. One URL uses the large
        // single view and two or more use the grid. An empty or unreadable list shows neither.
        if (record.getType() == 2) {
            List<String> images = parseImages(record.getImg());
            if (images.size() == 1) {
                holder.singleImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(images.get(0)).centerCrop().into(holder.singleImage);
            } else if (images.size() > 1) {
                holder.imageGrid.setVisibility(View.VISIBLE);
                // A new grid adapter is made on every bind, so the grid never keeps a previous
                // row's images.
                holder.imageGrid.setAdapter(new ImageGridAdapter(activity, images));
            }
        } else if (record.getType() == 3 && !TextUtils.isEmpty(record.getVideo())) {
            holder.videoPlayer.setVisibility(View.VISIBLE);
            holder.videoPlayer.setUp(record.getVideo(), JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
            if (!TextUtils.isEmpty(record.getVideoCoverImage())) {
                // The cover is loaded into the player's own thumbnail view, and only when a URL is
                // present.
                Glide.with(activity).load(record.getVideoCoverImage()).centerCrop().into(holder.videoPlayer.thumbImageView);
            }
        }

        if (TextUtils.isEmpty(record.getAddress())) {
            holder.addressText.setVisibility(View.GONE);
        } else {
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(record.getAddress());
        }

        // Both counts are format arguments of string resources; for example, a zanNum of 12 is
        // passed as 12 into views_zan_count.
        holder.zanText.setText(activity.getString(R.string.views_zan_count, record.getZanNum()));
        holder.zanText.setTextColor(record.isIslike() ? COLOR_LIKED : COLOR_NORMAL);
        holder.commentText.setText(activity.getString(R.string.views_comment_count, record.getCommentNum()));
    }

    @Override
    public int getItemCount() {
        // The same source choice as onBindViewHolder, so positions never run past the list being
        // read.
        return messages != null ? messages.size() : records.size();
    }

    /**
     * A saved item: text (body type 1), images (2), video (3), or the file name of audio (4) and
     * files (5).
     */
    private void bindMessage(ViewHolder holder, PublicMessage message) {
        // Every view a post row may have set is reset below, because this holder may last have
        // shown a post.
        PublicMessage.Body body = message.getBody();
        ImageLoader.getInstance().displayAvatar(message.getUserId(), holder.avatarImage);
        holder.nameText.setText(message.getNickName());
        // The time is multiplied by 1000, from seconds to milliseconds, before formatting; for
        // example, 1,700,000 becomes 1,700,000,000.
        holder.timeText.setText(TimeUtil.formatFriendlyTime(activity, message.getTime() * 1000));
        holder.attentionText.setVisibility(View.GONE);
        holder.addressText.setVisibility(View.GONE);
        // Saved items have no counts, so the texts are blanked rather than hidden.
        holder.zanText.setText("");
        holder.commentText.setText("");
        holder.singleImage.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
        holder.videoPlayer.setVisibility(View.GONE);
        // Audio (4) and file (5) items show their file name in place of body text.
        String text = body.getType() == 4 || body.getType() == 5 ? message.getFileName() : body.getText();
        holder.contentText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        holder.contentText.setText(text);
        // Each image contributes its original URL. A null or empty image list shows no media, and
        // one image takes the single view.
        if (body.getType() == 2 && body.getImages() != null && !body.getImages().isEmpty()) {
            List<String> images = new ArrayList<>();
            for (PublicMessage.Resource image : body.getImages()) {
                images.add(image.getOriginalUrl());
            }
            if (images.size() == 1) {
                holder.singleImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(images.get(0)).centerCrop().into(holder.singleImage);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.imageGrid.setAdapter(new ImageGridAdapter(activity, images));
            }
        } else if (body.getType() == 3 && body.getVideos() != null && !body.getVideos().isEmpty()) {
            holder.videoPlayer.setVisibility(View.VISIBLE);
            // Only the first video of the list is set up.
            holder.videoPlayer.setUp(body.getVideos().get(0).getOriginalUrl(), JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        }
    }

    private boolean showsFollowMark(Records record) {
        // No mark appears in a member's own post list or unless isAttention is exactly 1.
        if (memberPosts || record.getIsAttention() != 1) {
            return false;
        }
        // Without a CoreManager or a stored user the mark shows, because there is no own id to
        // compare. Otherwise the user's own posts are excluded; for example, self id A and author
        // id A hide it.
        User self = coreManager != null ? coreManager.getSelf() : null;
        return self == null || !TextUtils.equals(self.getMemberId(), record.getMemberId());
    }

    private static List<String> parseImages(String img) {
        List<String> images = new ArrayList<>();
        if (TextUtils.isEmpty(img)) {
            return images;
        }
        try {
            // Each element goes through toString, so every array entry, string or not, becomes one
            // URL.
            JSONArray array = new JSONArray(img);
            for (int i = 0; i < array.length(); i++) {
                images.add(array.get(i).toString());
            }
        } catch (JSONException e) {
            // A malformed list shows no images.
        }
        return images;
    }

    private void onRowClick(ViewHolder holder) {
        // NO_POSITION means the row is no longer bound to an item, for example after a removal, so
        // the tap is dropped. The listener gets the holder and reads the position itself.
        if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(holder);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView timeText;
        final TextView attentionText;
        final TextView contentText;
        final ImageView singleImage;
        final MyGridView imageGrid;
        final JCVideoPlayerStandard videoPlayer;
        final TextView addressText;
        final TextView zanText;
        final TextView commentText;

        ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_collection_avatar);
            nameText = itemView.findViewById(R.id.tv_collection_name);
            timeText = itemView.findViewById(R.id.tv_collection_time);
            attentionText = itemView.findViewById(R.id.tv_collection_attention);
            contentText = itemView.findViewById(R.id.tv_collection_content);
            singleImage = itemView.findViewById(R.id.iv_collection_image);
            imageGrid = itemView.findViewById(R.id.gv_collection_images);
            videoPlayer = itemView.findViewById(R.id.vp_collection_video);
            addressText = itemView.findViewById(R.id.tv_collection_address);
            zanText = itemView.findViewById(R.id.tv_collection_zan);
            commentText = itemView.findViewById(R.id.tv_collection_comment);

            // The listeners are set once per holder and reach the current item through the holder
            // at tap time, so they stay correct after the holder is rebound to other rows.
            itemView.setOnClickListener(v -> onRowClick(this));
            singleImage.setOnClickListener(v -> onRowClick(this));
            imageGrid.setOnItemClickListener((parent, view, position, id) -> onRowClick(this));
            imageGrid.setOnTouchInvalidPositionListener(motionEvent -> false);
        }
    }
}
