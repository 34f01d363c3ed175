/*
 * A custom View that draws a line with six evenly spaced tick points and a round thumb, and
 * handles touches itself. Point positions come from startX and endX, which inset the line by the
 * padding, the thumb radius and 8dp on each side; drawing and snapping both use them. While a
 * finger is down, dragX holds the clamped touch x and the thumb follows it; on release the nearest
 * point becomes currentProgress and the listener receives it. setCurrentProgress changes the level
 * without calling the listener.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font-size slider with 6 points (levels 0 to 5) on a line. Dragging moves the thumb; on release it
 * snaps to the nearest point and reports that point's index.
 */
public class ControlFontSize extends View {
    private static final int POINT_COUNT = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int currentProgress;
    /** Thumb x while dragging; negative when not dragging. */
    private float dragX = -1;
    private PointResultListener onPointResultListener;

    public ControlFontSize(Context context) {
        this(context, null);
    }

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(density);
        pointPaint.setColor(Color.parseColor("#999999"));
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(density);
    }

    public void setCurrentProgress(int level) {
        // A level below 0 becomes 0 and one past the last point becomes the last point; neither is
        // rejected.
        if (level < 0) {
            level = 0;
        } else if (level > POINT_COUNT - 1) {
            level = POINT_COUNT - 1;
        }
        currentProgress = level;
        invalidate();
    }

    public void setOnPointResultListener(PointResultListener listener) {
        this.onPointResultListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to 60dp unless the parent's spec fixes or limits it; width always takes
        // the spec size.
        int height = resolveSize((int) (60 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float thumbRadius() {
        return 12 * density;
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius() + 8 * density;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius() - 8 * density;
    }

    private float pointX(int index) {
        // Example at density 1, width 360 and no padding: startX is 20 and endX is 340, so point 2
        // sits at 20 + 320 * 2 / 5 = 148.
        return startX() + (endX() - startX()) * index / (POINT_COUNT - 1);
    }

    private int nearestPoint(float x) {
        float step = (endX() - startX()) / (POINT_COUNT - 1);
        // A view too narrow to separate the points keeps the current level instead of rounding
        // against a zero or negative step.
        if (step <= 0) {
            return currentProgress;
        }
        // Example: with step 64 and startX 20, a release at x 150 gives 130 / 64 = 2.03, which
        // rounds to point 2.
        int index = Math.round((x - startX()) / step);
        return Math.max(0, Math.min(POINT_COUNT - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(startX(), centerY, endX(), centerY, linePaint);
        float tick = 6 * density;
        for (int i = 0; i < POINT_COUNT; i++) {
            float x = pointX(i);
            canvas.drawLine(x, centerY - tick, x, centerY + tick, linePaint);
            canvas.drawCircle(x, centerY, 2 * density, pointPaint);
        }
        // Touch x is clamped to startX or more, which is positive, so a drag never yields a
        // negative dragX and -1 works as the not-dragging marker.
        float thumbX = dragX >= 0 ? dragX : pointX(currentProgress);
        canvas.drawCircle(thumbX, centerY, thumbRadius(), thumbPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius(), thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping to the line keeps the thumb on it and keeps nearestPoint in range, even for
        // touches past either end.
        float x = Math.max(startX(), Math.min(endX(), event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragX = -1;
                currentProgress = nearestPoint(x);
                invalidate();
                // performClick lets accessibility services and click listeners see the release as
                // a click.
                performClick();
                if (onPointResultListener != null) {
                    onPointResultListener.onPointResult(currentProgress);
                }
                return true;
            // A cancelled drag returns the thumb to the current point without reporting anything.
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface PointResultListener {
        void onPointResult(int result);
    }
}
