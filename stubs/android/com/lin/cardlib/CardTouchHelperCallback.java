// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// the swipe rules of the deck. Only the top card (the first item) moves, left or right; once it
// is swiped off, its item is removed from the list and the listener is told.
package com.lin.cardlib;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    private final RecyclerView recyclerView;
    private final List<T> data;
    private final CardSetting config;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> data, CardSetting config) {
        this.recyclerView = recyclerView;
        this.data = data;
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    private OnSwipeCardListener<T> listener() {
        return (OnSwipeCardListener<T>) config.listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = viewHolder.getBindingAdapterPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        T item = data.remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (listener() != null) {
            listener().onSwipedOut(viewHolder, item, direction);
            if (data.isEmpty()) {
                listener().onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && listener() != null) {
            float ratio = dX / (recyclerView.getWidth() * getSwipeThreshold(viewHolder));
            int direction = dX > 0 ? ItemTouchHelper.RIGHT : dX < 0 ? ItemTouchHelper.LEFT : 0;
            listener().onSwiping(viewHolder, dX, dY, direction, Math.max(-1f, Math.min(1f, ratio)));
        }
    }
}
