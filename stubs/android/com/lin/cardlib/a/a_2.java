// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// the touch helper that swipes the deck's cards by the rules of c.
package com.lin.cardlib.a;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.lin.cardlib.c;

public class a_2 extends ItemTouchHelper {
    public a_2(c<?> callback) {
        super(callback);
    }
}
