/*
 * A one-field event whose public number subscribers read directly. The field is not final, so a
 * handler can change it.
 */
package com.sk.weichat.bean.event;

/**
 * The unread count of the life circle (likes and comments on the user's posts); 0 hides the red dot.
 */
public class MessageEventHongdian {
    public int number;

    public MessageEventHongdian(int number) {
        this.number = number;
    }
}
