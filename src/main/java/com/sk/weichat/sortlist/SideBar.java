/*
 * Draws 27 index letters in equal horizontal bands down the view and maps the touch height to a
 * band. setExistMap decides which letters are drawn dark. onTouchEvent records the touched band,
 * reports it, shows it in the optional text view and redraws so onDraw highlights it; lifting or
 * cancelling clears the highlight.
 */
package com.sk.weichat.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The A-Z (and "#") quick-navigation bar beside a sorted list. Touching a letter reports it to the
 * listener and shows it in the given text view while the finger is down. Letters that have rows
 * (the exist map) are drawn dark, the others light.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", SortHelper.OTHER_LETTER};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, Integer> existMap = new HashMap<>();
    private OnLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no finger is down; any other value is the LETTERS index under the finger.
     */
    private int touchedIndex = -1;

    public interface OnLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setExistMap(Map<String, Integer> existMap) {
        this.existMap = existMap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            if (i == touchedIndex) {
                // The touched letter's highlight takes priority over the has-rows shading.
                paint.setColor(Color.parseColor("#3A90F0"));
            } else if (existMap.containsKey(letter)) {
                paint.setColor(Color.parseColor("#333333"));
            } else {
                paint.setColor(Color.parseColor("#BBBBBB"));
            }
            // ascent is negative, so this sets the baseline that centers the glyph in its band.
            // With a 20 px band, ascent -10 and descent 3, the baseline sits 13.5 px below the
            // band's top.
            float y = cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This finds the band under the finger. On a 540 px bar each of the 27 bands is 20 px, so
        // y = 45 gives 2.25, which is index 2, "C". A y past the bottom gives 27 or more and is
        // ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of band reports and redraws, so moving within one letter calls the
                // listener once.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the move and up events coming to this
        // view.
        return true;
    }
}
