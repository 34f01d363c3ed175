/*
 * Pages through chat image messages, one zoomable image view per position. Views are cached by
 * position in a SparseArray, so instantiateItem reuses a page's view when it comes back and
 * loadImage can reach a page that already exists. Each page uses the message's local file when one
 * exists on disk, and otherwise loads the message content as a URL.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.MessageUtils;
import com.sk.weichat.view.ZoomImageView;

import java.io.File;
import java.util.List;

public class ChatImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ChatMessage> messages;
    /**
     * Entries are added in instantiateItem and never removed here, so a view outlives destroyItem
     * and is re-added when its page returns.
     */
    private SparseArray<View> views = new SparseArray<View>();

    public ChatImagePagerAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void loadImage(String imagePath, int position) {
        // Reads the view from the cache, so it only has a target for a position that has been
        // instantiated at least once.
        ImageLoader.getInstance().displayZoomImage(imagePath, (ZoomImageView) views.get(position));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        if (v == null) {
            v = new ZoomImageView(context);
            views.put(position, v);
        }
        ChatMessage chatMessage = messages.get(position);
        String path = MessageUtils.getFilePath(context, chatMessage);
        // The local file wins only when the path is non-empty and the file exists. Otherwise the
        // message content is loaded as a remote image, with the final true flag.
        if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
            ImageLoader.displayFile(context, new File(path), (ZoomImageView) v);
        } else {
            ImageLoader.displayUrl(context, chatMessage.getContent(), (ZoomImageView) v, true);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A cached view is only detached from the container and stays in the cache for reuse. The
        // super call handles a position whose view was never cached.
        View v = views.get(position);
        if (v == null) {
            super.destroyItem(container, position, object);
        } else {
            container.removeView(v);
        }
    }
}
