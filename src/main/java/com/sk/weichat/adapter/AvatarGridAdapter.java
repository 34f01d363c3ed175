/*
 * A RecyclerView grid of sample photos read straight from the app's assets. The constructor fixes
 * the folder once from sex, and convert builds each cell's asset URI and hands it to Glide.
 */
package com.sk.weichat.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;

import java.util.List;

/**
 * Grid of sample photos shipped in the assets: from folder "woman" when sex is 1, otherwise
 * "man". A layout id of 0 uses the adapter's own square cell.
 */
public class AvatarGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final String folder;

    public AvatarGridAdapter(int layoutResId, List<String> data, int sex) {
        super(layoutResId != 0 ? layoutResId : R.layout.item_avatar_grid, data);
        // Any value other than 1, including 0 or unknown, selects "man".
        this.folder = sex == 1 ? "woman" : "man";
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_avatar_grid);
        Uri uri = Uri.parse("file:///android_asset/" + folder + "/" + item);
        Glide.with(getContext()).load(uri).centerCrop().into(imageView);
    }
}
