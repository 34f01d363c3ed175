/*
 * Grid for use inside a scrolling parent that measures itself tall enough to show every row
 * instead of scrolling on its own. It can also pass touches that hit empty space, such as the gap
 * after the last item, to a listener that decides whether they are consumed.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (it lives inside a scrolling parent) and reports touches
 * that land on no item, so the caller can let them pass through.
 */
public class MyGridView extends GridView {
    /**
     * When this is null, every touch takes the normal GridView path.
     */
    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in 30 bits, so shifting MAX_VALUE right by two gives the
        // largest size that fits. AT_MOST with that bound lets the grid grow to the full height of
        // all its rows, and the scrolling parent does the scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pointToPosition returns INVALID_POSITION for a point outside every child view, including
        // the spacing between cells.
        if (onTouchInvalidPositionListener != null
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The listener's answer decides whether the touch is consumed here; false lets the
            // parent handle it.
            return onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch event (MotionEvent.ACTION_*)
         * @return true to consume the touch
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }
}
