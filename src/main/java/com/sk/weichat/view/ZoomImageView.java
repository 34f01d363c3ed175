/*
 * Image view that manages its own Matrix to fit, zoom and pan the picture. fitToView sets the base
 * fit scale whenever the drawable or the size changes. Pinch and double tap go through scaleBy,
 * which clamps the scale between the fit scale and four times it. Drag only works while zoomed.
 * After every change, keepInBounds pulls the image back against the view edges. Taps and long
 * presses are re-sent as app broadcasts, and the touch handler stops a paging parent from stealing
 * gestures while zoomed.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-screen image that fits itself into the view and zooms by pinch or double tap (up to 4x);
 * a zoomed image can be dragged. A single tap sends the broadcast "com.xiangqin.hlsingledown" and
 * a long press sends "com.xiangqin.hllongpress", which the image preview screens listen for.
 */
public class ZoomImageView extends AppCompatImageView {
    public static final String ACTION_SINGLE_TAP = "com.xiangqin.hlsingledown";
    public static final String ACTION_LONG_PRESS = "com.xiangqin.hllongpress";

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * This is the single source of truth for the displayed transform. Every gesture changes it in
     * place and then pushes it with setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /**
     * This is the scale that fits the whole image into the view. It is the zoom floor, and
     * MAX_SCALE is measured from it, so 4x means four times the fit size, not four times the
     * bitmap size.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is required, or the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fit scale the drag returns false and the image stays put. Horizontal
                // swipes can then be handled by a paging parent.
                if (!isZoomed()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(imageMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fitToView();
                } else {
                    scaleBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the double-tap timeout has passed. A double
                // tap therefore zooms without also sending the single-tap broadcast.
                performClick();
                getContext().sendBroadcast(new Intent(ACTION_SINGLE_TAP));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
                getContext().sendBroadcast(new Intent(ACTION_LONG_PRESS));
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable resets to the fit scale. A constructor-time call before layout
        // returns early in fitToView, because the width is still 0.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed (or pinching) the drag belongs to the image, not to a paging parent.
        boolean keep = isZoomed() || event.getPointerCount() > 1;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
        // Always consuming is needed to keep receiving the MOVE and UP events that the detectors
        // require.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // Example: a 1080 x 1920 view and a 2160 x 1080 drawable give min(0.5, 1.78) = 0.5. The
        // image becomes 1080 x 540, offset (0, 690), so it is centred vertically.
        float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        baseScale = scale;
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(matrixValues);
        // Scaling is always uniform and there is no rotation, so MSCALE_X is the whole scale
        // factor.
        return matrixValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps float error after zooming back to the floor from counting as zoomed.
        return currentScale() > baseScale * 1.01f;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float current = currentScale();
        // Example: baseScale 0.5, current 1.5 and a factor of 2 give 3.0. That is clamped to 0.5 *
        // 4 = 2.0, so the matrix is post-scaled by 2.0 / 1.5 = 1.33 around the focus point.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, current * factor));
        float applied = target / current;
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise stops it from
     * leaving a gap at an edge.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        // Example: in a 1080 px view, an image spanning left 100 to right 900 is 800 wide. It
        // moves by (1080 - 800) / 2 - 100 = 40, so it sits at 140..940.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }
}
