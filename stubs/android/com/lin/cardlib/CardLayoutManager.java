// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// lays the first cards of the adapter out as a deck, the first item on top and the next two a
// little smaller and lower beneath it, and swipes them with the given touch helper.
package com.lin.cardlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    private static final int SHOWN_CARDS = 3;
    private final ReItemTouchHelper touchHelper;

    /**
     * @param config the deck's settings; the shape of the stand-in's deck is fixed.
     */
    public CardLayoutManager(ReItemTouchHelper touchHelper, CardSetting config) {
        this.touchHelper = touchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        touchHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // The top card is added last, so it is drawn over the others and takes the touches.
        for (int position = Math.min(getItemCount(), SHOWN_CARDS) - 1; position >= 0; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int width = getDecoratedMeasuredWidth(card);
            int height = getDecoratedMeasuredHeight(card);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(card, left, top, left + width, top + height);
            float scale = 1 - 0.05f * position;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(position * 12 * card.getResources().getDisplayMetrics().density);
        }
    }
}
