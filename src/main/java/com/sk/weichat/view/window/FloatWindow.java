/*
 * Keeps one shared overlay button for the app. show adds it only when overlay permission is
 * granted, and otherwise runs the caller's fallback. addWindows inflates the button and a second
 * layout holding a CustomCancelView, builds two sets of layout params, and adds the button window.
 * Dragging the button moves it by changing its offsets, and a tap that is not a drag opens an
 * article page. dismiss removes the button and clears the held references, so a later show can add
 * it again.
 */
package com.sk.weichat.view.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.view.window.permission.FloatPermissionChecker;

public class FloatWindow {

    /**
     * Button side in dp; the area params use twice this, so 60 dp and 120 dp.
     */
    private static final int DEFAULT_SIZE = 60;

    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;
    private WindowManager.LayoutParams areaParams;
    private CustomCancelView cancelView;
    private View cancelLayout;
    private boolean attached;

    private FloatWindow() {

    }

    /**
     * The holder class is initialised once, on first access, and that is thread-safe in the JVM,
     * so every caller shares one instance.
     */
    public static FloatWindow getInstance() {
        return SingletonHolder.instance;
    }

    public void show(Context context, FallbackCallback callback) {
        // Without overlay permission nothing is added, and the caller's fallback runs instead.
        if (FloatPermissionChecker.hasPermission(context)) {
            addWindows(context);
        } else {
            callback.onFallback();
        }
    }

    private void addWindows(Context context) {
        // If any view or the manager is still held, the window is already up, so a repeated show
        // does nothing until dismiss clears them.
        if (windowManager != null || floatView != null || cancelLayout != null) return;

        // 初始化windowManager
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 创建浮动窗口视图
        floatView = LayoutInflater.from(context).inflate(R.layout.article_window, null);
        cancelLayout = LayoutInflater.from(context).inflate(R.layout.activity_test, null);
        cancelView = cancelLayout.findViewById(R.id.at_cancel_view);

        setupListeners(context);

        // 设置LayoutParams(布局、大小、位置)
        floatParams = new WindowManager.LayoutParams();
        areaParams = new WindowManager.LayoutParams();
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            areaParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            areaParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        areaParams.format = PixelFormat.RGBA_8888;              // 设置图片格式，效果为背景透明
        areaParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;    // 调整悬浮窗口至右下角
        areaParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  // 不会抢占输入框
        areaParams.width = DensityUtil.dp2px(context, DEFAULT_SIZE * 2);
        areaParams.height = DensityUtil.dp2px(context, DEFAULT_SIZE * 2);

        floatParams.format = PixelFormat.RGBA_8888;              // 设置图片格式，效果为背景透明
        // With RIGHT gravity, x counts inward from the right edge; with CENTER_VERTICAL, y counts
        // down from the vertical centre. The drag handler relies on both.
        floatParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;    // 调整悬浮窗口至右侧居中
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  // 不会抢占输入框
        floatParams.width = DensityUtil.dp2px(context, DEFAULT_SIZE);
        floatParams.height = DensityUtil.dp2px(context, DEFAULT_SIZE);

        // 添加悬浮球
        windowManager.addView(floatView, floatParams);
    }

    // 关闭悬浮窗口
    public void dismiss() {
        if (cancelView != null) {
            cancelView.cancelAnimation();
        }
        if (windowManager != null && floatView != null) {
            // Removes the view synchronously, then clears the references so the guard in
            // addWindows lets the next show run.
            windowManager.removeViewImmediate(floatView);
            windowManager = null;
            cancelLayout = null;
            floatView = null;
        }

    }

    private void setupListeners(Context context) {


        // 设置悬浮球点击监听事件
        floatView.setOnClickListener(v -> openWebView(context, v));
        // lastX and lastY hold the previous event for step-by-step deltas; startX and startY hold
        // the press point, which tells a tap from a drag.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private int lastX;
            private int lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) { // 手指按下
                    lastX = (int) event.getRawX();
                    startX = lastX;
                    lastY = (int) event.getRawY();
                    startY = lastY;
                } else if (MotionEvent.ACTION_MOVE == action) {// 手指移动
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // x is measured from the right edge, so moving the finger right by dx lowers x
                    // by dx; y grows downward, as the finger does.
                    floatParams.x = floatParams.x - dx;
                    floatParams.y = floatParams.y + dy;
                    // 更新偏移量
                    windowManager.updateViewLayout(v, floatParams);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                } else if (MotionEvent.ACTION_UP == action) {// 手指离开，判断是否可点击
                    int dx = (int) event.getRawX() - startX;
                    int dy = (int) event.getRawY() - startY;
                    // A release more than 5 px from the press on either axis is a drag, and
                    // returning true swallows the release so the click listener does not open the
                    // page. Moving 3 px and letting go still clicks.
                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                        //说明是拖动，不响应click事件
                        return true;
                    }
                }
                // Returning false lets the view's own handling see the press and the release,
                // which is what fires the click listener.
                return false;
            }
        });
    }


    private static void openWebView(Context context, View v) {
        WebViewActivity.start(context, WebViewActivity.ARTICLE_URL);
    }

    // 检查是否在区域内
    private boolean isInsideRange(int x, int y, int x2, int y2) {
        // Pixel distance compared with about 341.4 dp converted to pixels; an offset of (300, 400)
        // gives 500 px.
        int dx = x2 - x;
        int dy = y2 - y;
        //calculate the distance between center and touch point
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance <= DensityUtil.dp2px(MyApplication.getInstance(), (float) (Math.sqrt(2.0) * 100.0 + 200.0));
    }

    private void updateLayout() {
        if (floatView != null && floatParams != null) {
            // Pushes the current floatParams to the button window.
            windowManager.updateViewLayout(floatView, floatParams);
        }
    }

    /**
     * Run by show when overlay permission is missing.
     */
    interface FallbackCallback {
        void onFallback();
    }


    private static class SingletonHolder {
        private static final FloatWindow instance = new FloatWindow();
    }
}
