/*
 * Backs an editable photo list in which the real photos are followed by one trailing add cell.
 * getItemCount reports the photo count plus one, and getPhoto returns null for that last position.
 * bindPhoto uses the holder's layout position to either show add_sc or load the photo with its
 * review-status overlay.
 */
package com.sk.weichat.ui.me;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.helper.ImageLoadHelper;

import java.util.List;

public class PhotoEditAdapter extends BaseQuickAdapter<PhotoList, BaseViewHolder> {

    public PhotoEditAdapter(int layoutResId, List<PhotoList> data) {
        super(R.layout.adapter_me_xc_list, data);
        this.photos = data;
    }

    private List<PhotoList> photos;

    @Override
    public int getItemCount() {
        // With three photos the count is 4, and position 3 is the add cell.
        return photos.size() + 1;
    }

    @Override
    public PhotoList getItem(int position) {
        return getPhoto(position);
    }

    // The last position is the "add" item and has no photo
    public PhotoList getPhoto(int position) {
        if (position == getItemCount() -1 ){
            return null;
        }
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
        // getItem yields null for the last position, so this position test is what keeps photo
        // from being read there.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.add_sc, true);
        }else {
            ImageLoadHelper.load(getContext(), photo.getUrl(), null,
                    R.mipmap.default_error, R.mipmap.default_error,
                    null, false, false, (ImageView) helper.getView(R.id.sdv));
            helper.setGone(R.id.add_sc, true);
            // Statuses 0, 1 and 2 each set rl_shz; any other value leaves rl_shz and tv_img_status
            // untouched.
            if (photo.getStatus() ==0){
                helper.setVisible(R.id.rl_shz, true);
                helper.setText(R.id.tv_img_status, "");
            }else if (photo.getStatus() ==1){
                helper.setGone(R.id.rl_shz, false);
            }else if (photo.getStatus() == 2){
                helper.setText(R.id.tv_img_status, "");
                helper.setVisible(R.id.rl_shz, false);
            }
        }

    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }
}
