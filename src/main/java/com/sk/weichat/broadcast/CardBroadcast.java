/*
 * Names the two contact broadcasts and builds one filter that matches both of them.
 */
package com.sk.weichat.broadcast;

import android.content.IntentFilter;

/**
 * Broadcasts about contacts and cards.
 */
public class CardBroadcast {
    /**
     * The contacts changed: lists of them reload.
     */
    public static final String ACTION_UPDATE_UI = "com.xiangqin.hl.action.cardcast.update_ui";
    /**
     * A contact's card changed.
     */
    public static final String ACTION_UPDATE_CARD = "com.xiangqin.hl.action.cardcast.update_card";

    /**
     * A receiver registered with this filter gets both actions, so it must compare
     * intent.getAction() to tell a list reload from a card change. A new filter is built on each
     * call.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_UI);
        filter.addAction(ACTION_UPDATE_CARD);
        return filter;
    }
}
