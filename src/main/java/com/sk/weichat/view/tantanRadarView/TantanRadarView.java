/*
 * Draws a rotating radar sweep image behind a circular centre picture, and lets a tap on that
 * picture start a ripple and a short pulse. A handler runnable, started in the constructor, steps
 * the rotation angle by 5 degrees every 50 ms and requests a redraw. Each onDraw pass draws the
 * sweep, then draws and advances every ripple, then draws either one pulse frame or the still
 * centre image. Ripples and the pulse move only when drawing happens, so they advance at the
 * redraw rate the rotation loop sets. A tap first drops ripples that have faded to zero alpha,
 * then adds a new ripple and restarts the pulse from its first scale.
 */
package com.sk.weichat.view.tantanRadarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;

import java.io.File;
import java.util.ArrayList;

public class TantanRadarView extends View {

    /**
     * Cached on each draw and reused by the touch hit-test, so they stay 0 until the first draw.
     */
    private int measuredHeight;
    private int measuredWidth;

    private float touchX;
    private float touchY;

    /**
     * 中心圆图片
     */
    private Bitmap centerBitmap;
    private int centerWidth;
    private int centerHeight;
    /**
     * 雷达波背景图片
     */
    private Bitmap radarBitmap;
    private int radarWidth;
    private int radarHeight;
    /**
     * 涟漪集合
     */
    private ArrayList<RadarRipple> ripples;

    /**
     * 中心图片缩放动画的每帧比例
     */
    private float[] pulseScales = {1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.2f, 1.1f, 1f, 0.9f, 0.8f, 0.75f, 0.8f, 0.9f,1f};
    /**
     * Index of the next pulseScales frame; there are 14 entries, so a pulse takes 14 draws plus
     * one more that restores the still image.
     */
    private int pulseIndex = 0;
    private Boolean pulsing;
    /**
     * Steps by 5 and wraps from 360 to 0, so it stays in 0..355.
     */
    private int rotationAngle = 0;

    private Matrix radarMatrix;

    private Handler handler = new Handler();
    //雷达波的旋转角度
    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            rotationAngle += 5;
            postInvalidate();
            rotationAngle = rotationAngle == 360 ? 0 : rotationAngle;
            // View.postDelayed reschedules this runnable, so the angle steps and a redraw is
            // requested about every 50 ms.
            postDelayed(this, 50);
        }
    };

    public TantanRadarView(Context context) {
        this(context, null);
    }

    public TantanRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TantanRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化图片
        initBitmaps();
        //初始化涟漪集合
        ripples = new ArrayList<>();
        // Starts the rotation loop as soon as the view is built.
        handler.post(rotateRunnable);
    }

    /**
     * The centre image comes from the cached header file when the path is non-empty and the file
     * exists and decodes. Otherwise it is the launcher icon. Both are cropped to a circle.
     */
    private void initBitmaps() {

        AppConfig config = AppConfig.getInstance(MyApplication.getInstance());
        String headerFilePath = config.getHeaderFilePath();
        // 中心图片 (如果是文件，则从本地缓存获取)
        if (!TextUtils.isEmpty(headerFilePath)) {
            File headerFile = new File(headerFilePath);
            if (headerFile.exists()) {
                // File exists
                Bitmap bitmap = BitmapFactory.decodeFile(headerFile.getAbsolutePath());
                // A file that does not decode falls back to the launcher icon.
                centerBitmap = bitmap == null ? toCircleBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), true)
                        : toCircleBitmap(bitmap, false);
            } else {
                // File not found, use default resource
                centerBitmap = toCircleBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), true);
            }
        } else {
            centerBitmap = toCircleBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), true);
        }


        // Taken after cropping, so both equal the circle's diameter; onDraw and the hit-test
        // centre the image with them.
        centerWidth = centerBitmap.getWidth();
        centerHeight = centerBitmap.getHeight();
        // 雷达波图片
        radarBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.radar);
        radarWidth = radarBitmap.getWidth();
        radarHeight = radarBitmap.getHeight();

        // Reused on every frame; drawRadar resets it with setRotate before adding the scale and
        // translation.
        radarMatrix = new Matrix();

        pulsing = false;

    }

    /**
     * Crops to a circle of diameter min(w, h). A drawable is taken from the top-left corner without
     * scaling. When isDrawable is false, the photo is scaled to half its sides and centred: a
     * 400x300 image is drawn at 200x150 and gives a 150x150 circle of its middle.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap, boolean isDrawable) {
        int width = bitmap.getWidth();
        if (!isDrawable) {
            width = width / 2;
        }
        int height = bitmap.getHeight();
        if (!isDrawable) {
            height = height / 2;
        }
        int min = Math.min(width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //CIRCLE
        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path clipPath = new Path();
        int radius = min / 2;
        clipPath.addCircle(radius, radius, radius, Path.Direction.CW);
        // Clipping before the draw keeps only the pixels inside the circle; the corners of the new
        // ARGB bitmap stay transparent.
        canvas.clipPath(clipPath);
        if (isDrawable) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            // For the 400x300 photo, width 200, height 150 and min 150 give the rect (-25, 0, 175,
            // 150), so the sides spill past the circle and are clipped away.
            canvas.drawBitmap(bitmap, null, new Rect((min - width) / 2, (min - height) / 2, (min + width) / 2, (min + height) / 2), paint);
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stored for the hit-test in onTouchEvent.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        //绘制雷达波
        drawRadar(canvas);
        //绘制涟漪
        drawRipples(canvas);
        //绘制属性动画
        if (pulsing) {
            // While pulsing, drawPulse draws the centre image itself, so it is drawn once per
            // frame either way.
            drawPulse(canvas);
        } else {
            // 居中显示图片
            canvas.drawBitmap(centerBitmap, measuredWidth / 2 - centerWidth / 2, measuredHeight / 2 - centerHeight / 2, null);
        }
    }

    /**
     * Each pass draws every ripple, then sets up its next frame: radius grows by 3, and alpha
     * drops by 2 until it falls below 160, then goes to 0. From 255 the alpha runs 253, 251 … 161,
     * 159 and then 0, so a ripple shows for 49 draws. Faded ripples stay in the list and keep
     * growing until a tap removes them.
     */
    private void drawRipples(Canvas canvas) {
        if (ripples.size() > 0) {
            for (RadarRipple radarRipple : ripples) {
                //绘制显示区域
                canvas.drawCircle(radarRipple.centerX, radarRipple.centerY, radarRipple.radius, radarRipple.paint);
                //增加半径
                radarRipple.radius += 3;
                //减小透明度
                int alpha = radarRipple.paint.getAlpha();
                alpha = alpha < 160 ? 0 : (alpha - 2);
                //减小画笔宽度
                radarRipple.paint.setStrokeWidth(radarRipple.baseStrokeWidth - radarRipple.radius / 30);
                radarRipple.paint.setAlpha(alpha);
            }
        }

    }

    private void drawRadar(Canvas canvas) {
        // Rotates about the bitmap's centre, shrinks to 80%, then shifts the result so its centre
        // sits on the view's centre; a 500x500 radar in a 1080-wide view gets x = 540 - 250 * 0.8
        // = 340.
        radarMatrix.setRotate(rotationAngle, radarBitmap.getWidth() / 2, radarBitmap.getHeight() / 2);
        radarMatrix.postScale(0.8f, 0.8f);
        radarMatrix.postTranslate(measuredWidth / 2 - radarWidth / 2 * 0.8f, measuredHeight / 2 - radarHeight / 2 * 0.8f);
        canvas.drawBitmap(radarBitmap, radarMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // The method returns true for every event so the whole gesture keeps coming here and
        // ACTION_UP arrives; only a release counts as a tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Strict bounds of the centre image's square around the view centre, so the
                // transparent corners outside the circle also count as a hit.
                if (touchX > measuredWidth / 2 - centerWidth / 2 && touchX < measuredWidth / 2 + centerWidth / 2 && touchY > measuredHeight / 2 - centerHeight / 2 && touchY < measuredHeight / 2 + centerHeight / 2) {
                    //如果触摸范围在居中位bitmap的位置区域内
                    //居中x
                    touchX = measuredWidth / 2;
                    //居中y
                    touchY = measuredHeight / 2;
                    //消除已完全透明的涟漪
                    removeFinishedRipples();

                    // 创建ripple
                    RadarRipple ripple = new RadarRipple(touchX, touchY);
                    // The ripple always starts at the view centre, not at the touch point.
                    ripples.add(ripple);
                    // 显示动画
                    pulsing = true;
                    //矩阵动画索引置为0
                    pulseIndex = 0;
                    //刷新界面
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 消除已完全透明的涟漪
     */
    private void removeFinishedRipples() {
        RadarRipple ripple;
        // The i-- after remove makes the loop recheck the index that the next ripple shifted into.
        for (int i = 0; i < ripples.size(); i++) {
            ripple = ripples.get(i);
            if (ripple.paint.getAlpha() == 0) {
                ripples.remove(i--);
            }
        }
    }

    /**
     * 绘制动画
     *
     * @param canvas
     */
    private void drawPulse(Canvas canvas) {
        if (pulsing) {
            // One scale per draw; once all 14 are used, the next draw shows the image at rest and
            // ends the pulse.
            if (pulseIndex < pulseScales.length) {
                Matrix matrix = new Matrix();
                // Scales about the bitmap centre, then shifts it so that centre lands on the view
                // centre, so the image grows and shrinks in place.
                matrix.setScale(pulseScales[pulseIndex], pulseScales[pulseIndex], centerBitmap.getWidth() / 2, centerBitmap.getHeight() / 2);
                matrix.postTranslate(getWidth() / 2 - centerBitmap.getWidth() / 2, getHeight() / 2 - centerBitmap.getHeight() / 2);
                canvas.drawBitmap(centerBitmap, matrix, null);

                pulseIndex++;
            } else {
                canvas.drawBitmap(centerBitmap, getWidth() / 2 - centerWidth / 2, getHeight() / 2 - centerHeight / 2, null);
                pulsing = false;
            }
        }
    }
}
