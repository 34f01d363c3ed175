/*
 * Lists friends and groups in a ListView grouped by first letter, with a letter header above the
 * first row of each group. Section indexes are the character codes of first letters, and getView
 * compares getSectionForPosition with getPositionForSection to decide whether a row starts a
 * group. Each row picks its avatar from fixed user IDs, the device flag or the room flag, and
 * shows the remark name or nickname. In select mode it also shows a checkbox that mirrors the
 * friend's checked state. Tapping an avatar opens a user or room detail screen.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ThemeHelper;
import com.sk.weichat.util.ViewHolderUtils;
import com.sk.weichat.view.HeadView;

import java.util.List;

/**
 * 显示所有的好友信息
 */
public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Replaced as a whole by updateData. Each item's first letter must be non-empty, because both
     * section methods read charAt(0).
     */
    private List<SortItem<Friend>> friends;
    private Context context;
    /**
     * Set only by enableCheckMode and never cleared here. It affects checkbox visibility from the
     * next bind on.
     */
    private boolean selectMode;

    public FriendSortAdapter(Context ctx, List<SortItem<Friend>> friends) {
        this.context = ctx;
        this.friends = friends;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw first character as its code without upper-casing, so "A" gives 65.
        return friends.get(position).getFirstLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int sectionIndex) {
        // A linear scan from the top. getView runs it for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            SortItem<Friend> friend = friends.get(i);
            String s = friend.getFirstLetter();
            // The stored letter is upper-cased before the comparison, so a section taken from
            // getSectionForPosition matches only when the letter is already upper case: "B" (66)
            // matches, "b" (98) does not.
            char firstChar = s.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // Returned when no row starts with that character.
        return -1;
    }

    public void updateData(List<SortItem<Friend>> datas) {
        friends = datas;
        notifyDataSetChanged();
    }

    /**
     * 开启选择模式
     */
    public void enableCheckMode() {
        selectMode = true;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SortItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; sections are resolved only through the two position
        // methods.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A layout is inflated only when no recycled row is passed in; ViewHolderUtils.get looks
        // up the child views for either kind of row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_sort_friend, parent, false);
        }
        TextView tvTitle = ViewHolderUtils.get(convertView, R.id.catagory_title);
        View vBg = ViewHolderUtils.get(convertView, R.id.v_friend_bg);
        ImageView mDeviceImageView = ViewHolderUtils.get(convertView, R.id.avatar_img_divices);
        ImageView headerImg = ViewHolderUtils.get(convertView, R.id.avatar_img);
        HeadView headSView = ViewHolderUtils.get(convertView, R.id.avatar_imgS);
        TextView nickNameTv = ViewHolderUtils.get(convertView, R.id.nick_name_tv);
        int section = getSectionForPosition(position);
        // Example with letters A, A, B: row 2 has section 66, whose first position is 2, so it
        // shows the "B" header. Row 1 has section 65, whose first position is 0, so it shows the
        // plain background instead.
        if (position == getPositionForSection(section)) {
            tvTitle.setVisibility(View.VISIBLE);
            vBg.setVisibility(View.GONE);
            tvTitle.setText(friends.get(position).getFirstLetter());
        } else {
            tvTitle.setVisibility(View.GONE);
            vBg.setVisibility(View.VISIBLE);
        }
        final Friend friend = friends.get(position).getData();
        // 加载头像; only a device row shows the device icon
        mDeviceImageView.setVisibility(View.GONE);
        // A room flag of 0 marks a single user. Any other value gets the composite group avatar in
        // headSView.
        if (friend.getRoomFlag() == 0) {
            headSView.setVisibility(View.GONE);
            headerImg.setVisibility(View.VISIBLE);
            // These fixed user IDs get bundled icons instead of a loaded avatar.
            if (friend.getUserId().equals("10000")) {
                headerImg.setImageResource(R.drawable.im_notice);
            } else if (friend.getUserId().equals("9000")) {
                headerImg.setImageResource(R.mipmap.gzh_wptd);
            } else if (friend.getUserId().equals("10001")) {
                headerImg.setImageResource(R.drawable.im_new_friends);
            } else if (friend.getIsDevice() == 1) {  //如果是设备
                headerImg.setVisibility(View.GONE);
                mDeviceImageView.setVisibility(View.VISIBLE);
                if ("android".equals(friend.getUserId())) {
                    mDeviceImageView.setImageResource(R.mipmap.my_android_icon);
                } else if ("ios".equals(friend.getUserId())) {
                    mDeviceImageView.setImageResource(R.mipmap.my_iphone_icon);
                } else if ("mac".equals(friend.getUserId())) {
                    mDeviceImageView.setImageResource(R.mipmap.my_mac_computer_icon);
                } else if ("web".equals(friend.getUserId())) {
                    mDeviceImageView.setImageResource(R.mipmap.my_web_icon);
                } else if ("pc".equals(friend.getUserId())) {
                    mDeviceImageView.setImageResource(R.mipmap.my_windows_icon);
                }
            } else {
                headerImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayAvatar(friend.getUserId(), headerImg, true);
            }
        } else {
            headerImg.setVisibility(View.GONE);
            headSView.setVisibility(View.VISIBLE);
            // The group avatar is loaded with the current account's user ID together with the
            // friend entry.
            ImageLoader.getInstance().displayGroupAvatar(AccountHolder.getSelfUser(context).getUserId(), friend, headSView);
        }
        String noteName;
        if (!TextUtils.isEmpty(friend.getRemarkName())) {
            // 显示用户设置的备注
            noteName = friend.getRemarkName();
        } else {
            // 其次显示用户昵称
            noteName = friend.getNickName();
        }
        nickNameTv.setText(noteName);

        // Listeners are reattached on every bind, so a recycled row opens the entry it shows now.
        headerImg.setOnClickListener(v -> {
            openFriendInfo(friend, v);
        });
        headSView.setOnClickListener(v -> {
            openRoomInfo(friend, v);
        });
        CheckBox cbInstant = ViewHolderUtils.get(convertView, R.id.cb_instant);
        cbInstant.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Both branches set the checked state and the drawable on every bind, so a recycled row
        // never keeps a previous row's look. Only the checked drawable is tinted with the theme
        // colors.
        if (friend.isCheck()) {
            cbInstant.setChecked(true);
            Drawable bd = context.getResources().getDrawable(R.drawable.sel_check_wx2);
            // The drawable is wrapped before tinting so DrawableCompat can apply the tint list.
            bd = DrawableCompat.wrap(bd);
            DrawableCompat.setTintList(bd, ThemeHelper.getInstance(context).getThemeColorList());
            cbInstant.setButtonDrawable(bd);
        } else {
            cbInstant.setChecked(false);
            cbInstant.setButtonDrawable(context.getResources().getDrawable(R.drawable.sel_nor_wx2));
        }
        return convertView;
    }

    /**
     * Only reached from headerImg. A second tap that ClickUtil rejects is ignored.
     */
    private void openFriendInfo(Friend friend, View v) {
        //防止快速点击
        if (!ClickUtil.canClick(v)) {
            return;
        }

        if (friend.getRoomFlag() == 0) {
            // Fixed system IDs and device rows open nothing. Any other single user opens
            // BasicInfoActivity with the userId extra.
            if (!friend.getUserId().equals("10000") && !friend.getUserId()
                    .equals("10001") && !friend.getUserId().equals("9000") &&
                    friend.getIsDevice() != 1) {
                Intent intent = new Intent(context, BasicInfoActivity.class);
                intent.putExtra("userId", friend.getUserId());
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, RoomInfoActivity.class);
            intent.putExtra("userId", friend.getUserId());
            context.startActivity(intent);
        }
    }

    /**
     * Always opens the room screen, without the repeat-tap check or flag test of openFriendInfo.
     * Its listener sits on headSView, which is visible only for group rows.
     */
    private void openRoomInfo(Friend friend, View v) {
        Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra("userId", friend.getUserId());
        context.startActivity(intent);

    }
}
