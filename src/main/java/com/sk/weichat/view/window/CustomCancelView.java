/*
 * Draws a filled circle whose centre moves from outside the bottom-right corner onto that corner
 * as progress animates from 0 up to the radius. At full progress a quarter circle of that radius
 * fills the corner. animateVisibility drives progress with a 400 ms ValueAnimator and switches the
 * view between VISIBLE and GONE as it runs. cancelAnimation stops it. Without an exact size, the
 * view measures each side to twice the radius.
 */
package com.sk.weichat.view.window;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil;

public class CustomCancelView extends View {

    private Paint paint;
    private float radius;
    private float progress = 0;

    private ValueAnimator animator;

    public CustomCancelView(Context context) {
        this(context,null);
    }

    public CustomCancelView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomCancelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The colour defaults to red and the radius to 200dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCancelView, defStyleAttr, 0);
        int color = typedArray.getColor(R.styleable.CustomCancelView_ccv_color, Color.RED);
        radius = typedArray.getDimension(R.styleable.CustomCancelView_ccv_radius, DensityUtil.dp2px(context, 200));
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias( true );
        paint.setDither(true);
        paint.setColor( color );
    }

    /**
     * Animates the circle in or out. Showing starts after a short delay.
     *
     * @param visible true if the View should be shown
     */
    public void animateVisibility(final boolean visible) {
        // Hiding starts from the current progress, so it reverses from wherever the view is.
        // Showing always restarts from 0. A running or pending animation is stopped first.
        cancelAnimation();
        float from = visible ? 0 : this.progress;
        float to = visible ? radius : 0;
        animator = ValueAnimator.ofFloat(from, to).setDuration(400);
        animator.addUpdateListener(animator -> {
            progress = (float) animator.getAnimatedValue();
            // GONE is set only while hiding, once progress reaches 0; every update during a show
            // keeps the view VISIBLE.
            if (visible || progress != 0) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            postInvalidate();
        });
        if (visible) {
            animator.setStartDelay(100L);
        }
        animator.start();

    }

    /**
     * Also called by FloatWindow.dismiss, so a pending or running animation stops when the window
     * closes.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With radius 300 and progress 0 the centre sits 300 px past both edges of the corner, so
        // nothing shows; at progress 300 the centre is the corner itself.
        canvas.drawCircle( getWidth() + radius - progress, getHeight() + radius - progress, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact size each side falls back to the diameter, truncated to int.
        if (mode != MeasureSpec.EXACTLY) {
            width = (int) (radius*2);
        }
        mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            height = (int) (radius*2);
        }
        setMeasuredDimension(width, height);
    }
}
