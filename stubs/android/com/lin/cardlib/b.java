// Stand-in for the card-swipe library com.lin.cardlib, written from its callers:
// the deck's settings, which hold its swipe listener.
package com.lin.cardlib;

public class b {
    d<?> listener;

    public void a(d<?> listener) {
        this.listener = listener;
    }
}
