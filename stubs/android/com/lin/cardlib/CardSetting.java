// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// the deck's settings, which hold its swipe listener.
package com.lin.cardlib;

public class CardSetting {
    OnSwipeCardListener<?> listener;

    public void setSwipeListener(OnSwipeCardListener<?> listener) {
        this.listener = listener;
    }
}
