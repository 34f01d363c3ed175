// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// the touch helper that swipes the deck's cards by the rules of CardTouchHelperCallback.
package com.lin.cardlib.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.lin.cardlib.CardTouchHelperCallback;

public class ReItemTouchHelper extends ItemTouchHelper {
    public ReItemTouchHelper(CardTouchHelperCallback<?> callback) {
        super(callback);
    }
}
