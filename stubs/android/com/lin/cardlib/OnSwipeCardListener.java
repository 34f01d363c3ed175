// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// hears a card deck being swiped.
package com.lin.cardlib;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener<T> {
    /**
     * The top card is being dragged; ratio runs from -1 (far enough left to go) over 0 to 1 (far
     * enough right to go). direction is ItemTouchHelper.LEFT or RIGHT, 0 when not moved.
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dX, float dY, int direction, float ratio);

    /**
     * The card of item went off the deck to the given side (ItemTouchHelper.LEFT or RIGHT).
     */
    void onSwipedOut(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /**
     * The last card is gone.
     */
    void onSwipedClear();
}
