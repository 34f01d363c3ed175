/*
 * Builds one Glide drawable request from optional settings and puts it into an image view. Each
 * option is applied only when it is set: a thumbnail URL, placeholder and error resources other
 * than 0, the two crop flags and an error listener.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * One call with every option of a thumbnail load (album photos), on the same Glide loading as
 * {@link ImageLoader}.
 */
public class ImageLoadHelper {

    /**
     * @param thumbUrl    a smaller image shown until the full one arrives, or null
     * @param onError     told when the image cannot be loaded, or null
     * @param centerCrop  crop the image to fill the view
     * @param circleCrop  cut the image to a circle
     */
    public static void load(Context context, String url, String thumbUrl, int placeholder, int error,
                            ImageLoader.OnError onError, boolean centerCrop, boolean circleCrop, ImageView view) {
        // ImageLoader.with uses the view's request manager, so the load follows the view's
        // lifecycle.
        RequestBuilder<Drawable> request = ImageLoader.with(context, view).load(url);
        if (!TextUtils.isEmpty(thumbUrl)) {
            // The thumbnail is its own load of thumbUrl and shows until the full image is ready;
            // null or empty skips it.
            request = request.thumbnail(Glide.with(view).load(thumbUrl));
        }
        // Resource id 0 means none, so no placeholder is set.
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        if (centerCrop) {
            request = request.centerCrop();
        }
        if (circleCrop) {
            request = request.circleCrop();
        }
        if (onError != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Glide can report a failure with no exception, so a plain Exception naming
                    // the model is made in its place.
                    onError.onError(e != null ? e : new Exception("image load failed: " + model));
                    // Returning false lets Glide go on to show the error drawable in the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Also false, so Glide sets the image into the view as usual.
                    return false;
                }
            });
        }
        // Starts the load; a new request for the same view replaces any earlier one.
        request.into(view);
    }
}
