/*
 * Pages through a list of images full-screen. The adapter creates one ImageView per page on demand
 * and removes it when the pager discards it. Glide loads each entry as a URL or a path and shows a
 * failure icon on error. The page listener and the setup code both write indexText, keeping the
 * one-based counter in step with the visible page.
 */
package com.sk.weichat.ui.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only full-screen preview of "images" (URLs or local paths), starting at "position",
 * titled "n/total". A tap closes it.
 */
public class MultiImagePreviewActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_multi_image_preview);
        getSupportActionBar().hide();
        List<String> images = (List<String>) getIntent().getSerializableExtra("images");
        // A missing extra becomes an empty list, so the pager shows nothing and the counter stays
        // blank.
        final List<String> list = images == null ? new ArrayList<>() : images;
        final TextView indexText = findViewById(R.id.tv_index);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page closes the screen on a tap, since there is no other control.
                imageView.setOnClickListener(v -> finish());
                Glide.with(MultiImagePreviewActivity.this).load(list.get(position))
                        .error(R.drawable.image_download_fail_icon).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + list.size());
            }
        });
        // Clamps the start page into range. With 3 images, a position of 7 becomes 2 and -4
        // becomes 0. With no images, min gives -1 and max raises it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), list.size() - 1));
        pager.setCurrentItem(position, false);
        // The counter is set here because the listener does not fire when the start page is 0,
        // which is already the pager's current item.
        indexText.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
    }
}
