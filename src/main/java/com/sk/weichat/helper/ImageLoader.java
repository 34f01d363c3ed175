/*
 * Wraps Glide to put images, avatars, GIFs and video frames into views, or to hand bitmaps,
 * drawables and files to callbacks. Most view loads go through the package-private into method,
 * which applies a placeholder, an error image, a size override and a cache skip only when each is
 * given. Callback loads go through deliver, which posts a failure to the main thread and hands the
 * loaded resource to a custom target. avatarSource turns a bare id into an avatar URL.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.exampleenen.ruedy.imagelib.widget.IdentityImageView;
import com.sk.weichat.Constants;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.view.HeadView;
import com.sk.weichat.view.ZoomImageView;

import java.io.File;

/**
 * Images, avatars and video thumbnails put into views, on Glide. A source is an http(s) URL or a
 * local file path; callbacks run on the main thread. Every other image loader of the app
 * ({@link ImageLoadHelper}, {@link AvatarHelper}) loads through this class. An avatar is given
 * either as an image URL or path, or as a user / member id, whose avatar is served under
 * {@link Constants#AVATAR_URL_PREFIX}.
 */
public class ImageLoader {
    /**
     * Shown both while an avatar loads and when it fails.
     */
    private static final int AVATAR_PLACEHOLDER = R.mipmap.default_personal_img;
    private static ImageLoader instance;

    /**
     * Created lazily without synchronization; the instance has no fields of its own, and its
     * methods only call the static loaders.
     */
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
        // Null or empty become the empty string; anything else comes back as it is.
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
        displayImage(view.getContext(), url, view);
    }

    public void displayImage(String url, ImageView view, int placeholder, int error) {
        displayImage(view.getContext(), url, placeholder, error, view);
    }

    public void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public void displayAvatar(String urlOrId, ImageView view) {
        // The load uses the view's context, with the default avatar as both placeholder and error
        // image.
        displayImage(view.getContext(), avatarSource(urlOrId), AVATAR_PLACEHOLDER, AVATAR_PLACEHOLDER, view);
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
        // An empty image falls back to the member id, which avatarSource turns into an avatar URL
        // when it has no slash or dot.
        String avatar = TextUtils.isEmpty(records.getImage()) ? records.getMemberId() : records.getImage();
        displayAvatar(avatar, view.getBigCircleImageView());
        view.getSmallCircleImageView().setVisibility(View.GONE);
    }

    /**
     * The first frame of a video, local or remote. An empty path clears the view.
     */
    public void displayVideoThumb(String videoUrl, ImageView view) {
        if (TextUtils.isEmpty(videoUrl)) {
            // Clearing cancels any Glide load still pending for this view, so a late frame cannot
            // land in it. The drawable is then emptied.
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        // frameOf(0) asks Glide's video decoder for the frame at time 0 microseconds.
        Glide.with(view).load(videoUrl).apply(RequestOptions.frameOf(0)).into(view);
    }

    /**
     * Reads the first frame of a local video at once, shows it and returns it; null when the
     * frame cannot be read.
     */
    public Bitmap displayLocalVideoThumb(String localPath, ImageView view) {
        // Decoding runs on the calling thread, unlike the Glide loads, so the caller waits for the
        // frame.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(localPath);
            // With no time argument, the retriever chooses the frame itself.
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // A bad path or unreadable file throws a RuntimeException, which ends in a null result
            // and leaves the view unchanged.
            frame = null;
        } finally {
            // Release runs whether or not reading succeeded; an exception from it is swallowed so
            // the frame already read is still returned.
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
        // All zeros mean no placeholder, no error image, a size fitted to the view, and the caches
        // used.
        into(view.getContext(), path, 0, 0, 0, 0, false, view);
    }

    /**
     * Loads the image again, past the caches (after the file was edited in place).
     */
    public void refresh(String path, ZoomImageView view) {
        // skipCache true bypasses both the memory and the disk cache for this one load.
        into(view.getContext(), path, 0, 0, 0, 0, true, view);
    }

    public interface OnBitmap {
        void onBitmap(Bitmap bitmap);
    }

    public interface OnDrawable {
        void onDrawable(Drawable drawable);
    }

    public interface OnError {
        void onError(Exception e);
    }

    /**
     * Receives the image as a local file (a remote image is downloaded first).
     */
    public interface SimpleBitmapCallback {
        void onBitmapLoaded(@NonNull File file);
    }

    static RequestManager with(Context context, ImageView view) {
        // A null view falls back to the application context, so the load is tied to no screen's
        // lifecycle.
        return view != null ? Glide.with(view) : Glide.with(context.getApplicationContext());
    }

    /**
     * Puts the image into the view; placeholder and error are drawable resources, 0 for none;
     * width and height 0 fit the image to the view.
     */
    static void into(Context context, Object source, int placeholder, int error, int width, int height,
                     boolean skipCache, ImageView view) {
        // source is an Object, so a String URL or path and a File load alike.
        RequestBuilder<Drawable> request = with(context, view).load(source);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        // An override needs both sides non-zero; 200 by 0 keeps the size fitted to the view.
        if (width != 0 && height != 0) {
            request = request.override(width, height);
        }
        if (skipCache) {
            // Without this, a file edited in place at the same path would come back from cache
            // with its old content.
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(view);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        into(context, url, 0, 0, 0, 0, false, view);
    }

    public static void displayImage(Context context, String url, int placeholder, int error, ImageView view) {
        into(context, url, placeholder, error, 0, 0, false, view);
    }

    public static void displayImage(Context context, String url, int placeholder, int error, int width, int height, ImageView view) {
        into(context, url, placeholder, error, width, height, false, view);
    }

    public static void displayImageWithSize(Context context, String url, int placeholder, int error, int width, int height, ImageView view) {
        into(context, url, placeholder, error, width, height, false, view);
    }

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        into(context, url, placeholder, error, 0, 0, false, view);
    }

    public static void displayGif(Context context, String url, int placeholder, int error, ImageView view) {
        // asGif decodes only GIF data, so other images fail the load and show the error resource.
        RequestBuilder<GifDrawable> request = with(context, view).asGif().load(url);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        request.into(view);
    }

    public static void loadGif(Context context, String url, int error, ImageView view) {
        displayGif(context, url, 0, error, view);
    }

    public static void load(Context context, String url, int error, OnBitmap onBitmap, OnError onError) {
        // Uses the application context, so the load is not cancelled when the calling screen goes
        // away.
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(url);
        if (error != 0) {
            request = request.error(error);
        }
        // The method reference adapts OnBitmap to deliver's OnResource.
        deliver(request, onBitmap::onBitmap, onError);
    }

    public static void load(Context context, String url, OnBitmap onBitmap, OnError onError) {
        load(context, url, 0, onBitmap, onError);
    }

    /**
     * Loads the drawable from the cached file when there is one, otherwise from the URL.
     */
    public static void load(Context context, String url, int placeholder, String cachePath, OnDrawable onDrawable, OnError onError) {
        Object source = url;
        // The cache file is used only if it exists at call time; otherwise the URL is loaded.
        if (!TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            source = new File(cachePath);
        }
        RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(source);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        deliver(request, onDrawable::onDrawable, onError);
    }

    /**
     * A local path is handed over as it is; a remote image is downloaded to Glide's cache first.
     */
    public static void load(Context context, String url, SimpleBitmapCallback callback) {
        // A string without "://" is taken as a local path. An existing file goes to the callback
        // at once, on the calling thread, while a missing file or a URL goes to Glide to be
        // fetched as a file.
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            File file = new File(url);
            if (file.exists()) {
                callback.onBitmapLoaded(file);
                return;
            }
        }
        // No error callback is passed, so a failed download reports nothing to the caller.
        deliver(Glide.with(context.getApplicationContext()).asFile().load(url), callback::onBitmapLoaded, null);
    }

    public static void displayFile(Context context, File file, ZoomImageView view) {
        into(context, file, 0, 0, 0, 0, false, view);
    }

    /**
     * The full-size image of a chat message.
     */
    public static void displayUrl(Context context, String url, ZoomImageView view, boolean original) {
        // SIZE_ORIGINAL on both sides loads the full resolution; 0 fits the image to the view.
        into(context, url, 0, 0, original ? Target.SIZE_ORIGINAL : 0, original ? Target.SIZE_ORIGINAL : 0, false, view);
    }

    interface OnResource<T> {
        void onResource(T resource);
    }

    /**
     * The listener handles failure and the custom target handles success; a CustomTarget built
     * without a size asks for the original size.
     */
    private static <T> void deliver(RequestBuilder<T> request, OnResource<T> onResource, OnError onError) {
        request.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                if (onError != null) {
                    // Glide can pass a null exception, so a plain one naming the model is made.
                    Exception error = e != null ? e : new Exception("image load failed: " + model);
                    // Posted to the main looper so that OnError always runs on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> onError.onError(error));
                }
                // false lets Glide go on to notify the target as well.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(new CustomTarget<T>() {
            @Override
            public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                // Glide calls targets on the main thread, so the resource reaches the callback
                // there.
                onResource.onResource(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
