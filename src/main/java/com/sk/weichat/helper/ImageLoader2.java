package com.sk.weichat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sk.weichat.view.ZoomImageView;

import java.io.File;

/**
 * The app's image loading, on Glide. A source is an http(s) URL or a local file path. Every other
 * image loader of the app ({@link ImageLoader}, {@link ImageLoadHelper}, {@link AvatarHelper})
 * loads through this class. Callbacks run on the main thread.
 */
public class ImageLoader2 {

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
        return view != null ? Glide.with(view) : Glide.with(context.getApplicationContext());
    }

    /**
     * Puts the image into the view; placeholder and error are drawable resources, 0 for none;
     * width and height 0 fit the image to the view.
     */
    static void into(Context context, Object source, int placeholder, int error, int width, int height,
                     boolean skipCache, ImageView view) {
        RequestBuilder<Drawable> request = with(context, view).load(source);
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        if (width != 0 && height != 0) {
            request = request.override(width, height);
        }
        if (skipCache) {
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
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(url);
        if (error != 0) {
            request = request.error(error);
        }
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
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            File file = new File(url);
            if (file.exists()) {
                callback.onBitmapLoaded(file);
                return;
            }
        }
        deliver(Glide.with(context.getApplicationContext()).asFile().load(url), callback::onBitmapLoaded, null);
    }

    public static void displayFile(Context context, File file, ZoomImageView view) {
        into(context, file, 0, 0, 0, 0, false, view);
    }

    /**
     * The full-size image of a chat message.
     */
    public static void displayUrl(Context context, String url, ZoomImageView view, boolean original) {
        into(context, url, 0, 0, original ? Target.SIZE_ORIGINAL : 0, original ? Target.SIZE_ORIGINAL : 0, false, view);
    }

    interface OnResource<T> {
        void onResource(T resource);
    }

    private static <T> void deliver(RequestBuilder<T> request, OnResource<T> onResource, OnError onError) {
        request.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                if (onError != null) {
                    Exception error = e != null ? e : new Exception("image load failed: " + model);
                    new Handler(Looper.getMainLooper()).post(() -> onError.onError(error));
                }
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(new CustomTarget<T>() {
            @Override
            public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                onResource.onResource(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
