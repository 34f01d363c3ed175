/*
 * Shows the signed-in user's avatar full screen, taken from coreManager's self record and loaded
 * by Glide. The default avatar serves as both placeholder and error image. Tapping the image
 * finishes the activity.
 */
package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Full-screen preview of my own avatar at its original size. A tap closes it.
 */
public class SingleImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity in its own onCreate, no layout is set
        // and no views are touched.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_single_image_preview);
        getSupportActionBar().hide();
        ImageView imageView = findViewById(R.id.iv_image);
        imageView.setOnClickListener(v -> finish());
        User self = coreManager.getSelf();
        // A null self gives Glide a null model, so the screen ends up on avatar_normal rather than
        // an empty view.
        Glide.with(this).load(self == null ? null : self.getImage())
                .placeholder(R.drawable.avatar_normal).error(R.drawable.avatar_normal).into(imageView);
    }
}
