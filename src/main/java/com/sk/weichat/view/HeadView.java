/*
 * Avatar view for a group or room that shows whatever image the loaders set, always center-cropped
 * so a non-square picture fills the square without distortion.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The avatar of a group or room. The image loaders put the room's avatar into it like into any
 * ImageView.
 */
public class HeadView extends AppCompatImageView {

    /**
     * Both constructors set CENTER_CROP, so a scaleType given in the layout XML is overridden.
     */
    public HeadView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
