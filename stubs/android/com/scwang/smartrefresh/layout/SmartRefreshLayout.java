// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from its callers:
// a layout holding one scrolling child. Pulling the child down at its top starts a refresh, pulling
// it up at its end starts a load-more; finishRefresh() and finishLoadMore() end those rounds,
// setNoMoreData(true) says no more pages.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final int triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /**
     * A page reply has come: true when no page follows (pulling up then loads nothing), false when
     * more may follow. Either way the load-more round is over.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        loading = false;
    }

    /**
     * Ends the refresh round.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    /**
     * Ends the load-more round.
     */
    public void finishLoadMore() {
        loading = false;
    }

    private boolean canRefresh(View content, float dy) {
        return dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1);
    }

    private boolean canLoadMore(View content, float dy) {
        return dy < -touchSlop && loadMoreListener != null && !noMoreData
                && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return canRefresh(content, dy) || canLoadMore(content, dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                if (dy >= triggerDistance && !refreshing && canRefresh(content, dy)) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (dy <= -triggerDistance && !loading && canLoadMore(content, dy)) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                break;
        }
        return true;
    }
}
