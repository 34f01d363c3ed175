/*
 * Square image cell for the post grid. It measures with the width constraint on both axes and then
 * forces the height to equal the resulting width. CENTER_CROP fills that square by cropping the
 * longer side of the picture.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square cell of the post image grid: its height follows its width and the image is
 * center-cropped.
 */
public class SquareCenterImageView extends AppCompatImageView {

    public SquareCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SquareCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the superclass measure against the width
        // limit on both axes.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = getMeasuredWidth();
        // This overrides whatever height the superclass chose, so the cell is always exactly
        // square.
        setMeasuredDimension(size, size);
    }
}
