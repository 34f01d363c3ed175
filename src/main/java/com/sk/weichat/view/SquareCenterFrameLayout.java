/*
 * FrameLayout forced to a square whose side equals the width it is offered. Its centred children
 * are then laid out inside that square.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that is as tall as it is wide, its children centred (the "more photos" tile).
 */
public class SquareCenterFrameLayout extends FrameLayout {

    public SquareCenterFrameLayout(Context context) {
        super(context);
    }

    public SquareCenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an offered width of 300 px measures the layout as exactly 300 x 300, whatever
        // height the parent proposed. A parent that gives an UNSPECIFIED width of 0 yields 0 x 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int square = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
