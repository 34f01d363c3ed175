package com.sk.weichat.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.exampleenen.ruedy.imagelib.widget.IdentityImageView;
import com.sk.weichat.Constants;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.view.HeadView;
import com.sk.weichat.view.ZoomImageView;

/**
 * Images, avatars and video thumbnails put into views; the loading itself is
 * {@link ImageLoader2}'s. An avatar is given either as an image URL or path, or as a user / member
 * id, whose avatar is served under {@link Constants#AVATAR_URL_PREFIX}.
 */
public class ImageLoader {
    private static final int AVATAR_PLACEHOLDER = R.mipmap.default_personal_img;
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The URL of the full-size image of an avatar; "" when there is none. The server keeps avatars
     * at one size only, so it is the avatar's own URL.
     */
    public static String getOriginalUrl(String avatarUrl, boolean thumbnail) {
        return TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
    }

    /**
     * An id (digits or letters only) stands for the avatar of that user or member.
     */
    static String avatarSource(String urlOrId) {
        if (TextUtils.isEmpty(urlOrId) || urlOrId.contains("/") || urlOrId.contains(".")) {
            return urlOrId;
        }
        return Constants.AVATAR_URL_PREFIX + urlOrId;
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader2.displayImage(view.getContext(), url, view);
    }

    public void displayImage(String url, ImageView view, int placeholder, int error) {
        ImageLoader2.displayImage(view.getContext(), url, placeholder, error, view);
    }

    public void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public void displayAvatar(String urlOrId, ImageView view) {
        ImageLoader2.displayImage(view.getContext(), avatarSource(urlOrId), AVATAR_PLACEHOLDER, AVATAR_PLACEHOLDER, view);
    }

    public void displayAvatar(String userId, ImageView view, boolean thumbnail) {
        displayAvatar(userId, view);
    }

    public void displayAvatar(String nickName, String userId, ImageView view, boolean thumbnail) {
        displayAvatar(userId, view);
    }

    /**
     * A group row: the friend's user id is the room's id.
     */
    public void displayGroupAvatar(String selfUserId, Friend friend, HeadView view) {
        AvatarHelper.getInstance().displayRoomAvatar(friend.getUserId(), friend.getUserId(), view);
    }

    /**
     * The author of a post: the avatar (the post's author image, else the member's avatar) in the
     * big circle; the small circle (the VIP badge) is hidden, since a post does not say whether
     * its author is a member.
     */
    public void displayIdentity(Records records, IdentityImageView view) {
        String avatar = TextUtils.isEmpty(records.getImage()) ? records.getMemberId() : records.getImage();
        displayAvatar(avatar, view.getBigCircleImageView());
        view.getSmallCircleImageView().setVisibility(View.GONE);
    }

    /**
     * The first frame of a video, local or remote. An empty path clears the view.
     */
    public void displayVideoThumb(String videoUrl, ImageView view) {
        if (TextUtils.isEmpty(videoUrl)) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(videoUrl).apply(RequestOptions.frameOf(0)).into(view);
    }

    /**
     * Reads the first frame of a local video at once, shows it and returns it; null when the
     * frame cannot be read.
     */
    public Bitmap displayLocalVideoThumb(String localPath, ImageView view) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(localPath);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        if (frame != null) {
            view.setImageBitmap(frame);
        }
        return frame;
    }

    public void displayZoomImage(String path, ZoomImageView view) {
        ImageLoader2.into(view.getContext(), path, 0, 0, 0, 0, false, view);
    }

    /**
     * Loads the image again, past the caches (after the file was edited in place).
     */
    public void refresh(String path, ZoomImageView view) {
        ImageLoader2.into(view.getContext(), path, 0, 0, 0, 0, true, view);
    }
}
