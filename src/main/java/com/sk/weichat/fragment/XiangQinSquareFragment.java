/*
 * Sets up the discover square as two tabs, each a DiscoverFragment: "最新" asks for the latest feed
 * (isAttention 0) and "关注" asks for the followed feed (isAttention 1). A SlidingTabLayout bound to
 * a ViewPager switches between them. The selected tab title is drawn bold at 18sp and the others
 * plain at 14sp. The add button opens a popup menu that starts the picture or video posting screen
 * for a result. A successful post is then handed to the latest tab's addRecord.
 */
package com.sk.weichat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.circle.DiscoverMenuPopup;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;

import java.util.ArrayList;

/**
 * 发现
 */

public class XiangQinSquareFragment extends BaseFragment {
    DiscoverFragment followFragment;
    /**
     * The latest tab's instance is kept as a field so onActivityResult can push newly sent records
     * into it.
     */
    DiscoverFragment latestFragment;
    SlidingTabLayout tabLayout;
    ImageView addButton;

    private final String[] titles = {"最新", "关注"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private DiscoverMenuPopup popupMenu;

    private static final int REQUEST_CODE_SEND = 1;
    private static final int REQUEST_CODE_OTHER = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xq_square;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirst) {
        initViews();

    }

    private void initViews() {


        latestFragment = new DiscoverFragment();
        Bundle bundle = new Bundle();
        // The feed value is given both as an argument, which initData reads, and through
        // setAttention, so it is set before the child's views exist.
        bundle.putInt("isAttention", 0);
        latestFragment.setArguments(bundle);
        latestFragment.setAttention(0);
        followFragment = new DiscoverFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("isAttention", 1);
        followFragment.setArguments(bundle2);
        followFragment.setAttention(1);


        fragments.add(latestFragment);
        fragments.add(followFragment);

        ViewPager viewPager = (ViewPager) findView(R.id.viewpagert_redlist);
        tabLayout = (SlidingTabLayout) findView(R.id.smarttablayout_redlist);
        addButton = (ImageView) findView(R.id.iv_add);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, titles, getActivity(), fragments);
        // The first tab is styled by hand, since onPageSelected does not run for the item shown at
        // start.
        tabLayout.getTitleView(0).setTypeface(Typeface.DEFAULT_BOLD);
        tabLayout.getTitleView(0).setTextSize(18f);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    //当前视图
                    if (position == i) {
                        TextView tvTitle = tabLayout.getTitleView(i);
                        if (tvTitle != null) {
                            tvTitle.setTextSize(18f);
                            tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    } else {
                        //如果不是当前视图
                        TextView tvTitle = tabLayout.getTitleView(i);
                        if (tvTitle != null) {
                            tvTitle.setTextSize(14f);
                            tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu = new DiscoverMenuPopup(getActivity(), menuClickListener);
                popupMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The x offset pulls the popup left so its right edge sits 40 px past the button's
                // centre. For example, a menu 300 px wide and a button 60 px wide give -(300 - 30
                // - 40) = -230.
                popupMenu.showAsDropDown(view, -(popupMenu.getContentView().getMeasuredWidth() - view.getWidth() / 2 - 40), 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both menu entries use REQUEST_CODE_SEND, so picture and video posts alike arrive here.
        // The new record is read from the "msg_id" extra and added only to the latest tab.
        if (requestCode == REQUEST_CODE_SEND) {
            Records record = (Records) data.getSerializableExtra("msg_id");
            latestFragment.addRecord(record);
        }
    }


    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup may still be null or already closed. It is dismissed before the chosen
            // posting screen is launched for a result.
            if (popupMenu != null) {
                popupMenu.dismiss();
            }

            Intent intent = new Intent();
            switch (v.getId()) {

                case R.id.btn_send_picture:

                    intent.setClass(getActivity(), SendShuoshuoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SEND);
                    break;
                case R.id.btn_send_video:// 小视频
                    intent.setClass(getActivity(), SendVideoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SEND);
                    break;
            }
        }
    };
}
