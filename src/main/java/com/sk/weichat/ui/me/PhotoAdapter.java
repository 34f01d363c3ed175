/*
 * Shows PhotoList images read-only, one per adapter_me_xc cell. convert delegates to bindPhoto,
 * which loads each URL into the sdv ImageView with default_error as both the placeholder and the
 * error image.
 */
package com.sk.weichat.ui.me;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.helper.ImageLoadHelper;

import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<PhotoList, BaseViewHolder> {

    public PhotoAdapter(int layoutResId, List<PhotoList> data) {
        super(R.layout.adapter_me_xc, data);
        this.photos = data;
    }

    private List<PhotoList> photos;

    @Override
    public int getItemCount() {
        // The count comes from the photos field set in the constructor, not from the adapter's own
        // data list.
        return photos.size();
    }

    @Override
    public PhotoList getItem(int position) {
        return getPhoto(position);
    }

    public PhotoList getPhoto(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoList item) {
        bindPhoto(helper,  item);
    }

    /**
     * 显示图片
     */
    protected void bindPhoto(BaseViewHolder helper, PhotoList photo) {
        ImageLoadHelper.load(getContext(), photo.getUrl(), null,
                R.mipmap.default_error, R.mipmap.default_error,
                null, true, false, (ImageView) helper.getView(R.id.sdv));
    }
}
