/*
 * Shows at most nine image URLs in a grid, each in a square image view. URLs ending in ".gif" go
 * through the GIF loader and all others through the static image loader. Both use a gray
 * placeholder and a failure icon.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.view.SquareCenterImageView;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> imageUrls;
    private Context context;

    /**
     * Stored as the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        SquareCenterImageView image;
    }

    public ImageGridAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // Caps the grid at nine cells: 12 URLs give 9 cells, 4 URLs give 4. The cap also keeps
        // getView from reading past index 8.
        return imageUrls.size() >= 9 ? 9 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.row_mu_normal, parent, false);
            holder.image = convertView.findViewById(R.id.muc_normal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The suffix test is case-sensitive, so "a.GIF" takes the static path.
        if (imageUrls.get(position).endsWith(".gif")) {
            ImageLoader.displayGif(context, imageUrls.get(position), R.drawable.default_gray, R.drawable.image_download_fail_icon, holder.image);
        } else {
            ImageLoader.displayImage(context, imageUrls.get(position), R.drawable.default_gray, R.drawable.image_download_fail_icon,
                    0, 0, holder.image);
        }
        return convertView;
    }
}
