/*
 * Holds one ring's state for the radar view: a fixed centre, a radius that starts at 50, and a red
 * stroke paint at full alpha, which the view grows and fades on every draw.
 */
package com.sk.weichat.view.tantanRadarView;

import android.graphics.Color;
import android.graphics.Paint;

public class RadarRipple {
    public float centerX;
    public float centerY;
    /**
     * Grows by 3 on each draw of the radar view.
     */
    public int radius;
    public float baseStrokeWidth;
    public Paint paint;


    public RadarRipple(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        initPaint();
    }

    private void initPaint() {
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(baseStrokeWidth);
        paint.setAlpha(255);
        final int DEFAULT_RIPPLE_RADIUS = 50;
        radius = DEFAULT_RIPPLE_RADIUS;
        final float DEFAULT_STROKE_WIDTH = 7.0f;
        baseStrokeWidth = DEFAULT_STROKE_WIDTH;
    }
}
