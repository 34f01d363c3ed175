/*
 * A one-field event whose public event flag subscribers read directly; it has no getter.
 */
package com.sk.weichat.bean.event;

/**
 * Posted when an avatar upload ends; event tells whether it succeeded.
 */
public class EventAvatarUploadSuccess {
    public boolean event;

    public EventAvatarUploadSuccess(boolean event) {
        this.event = event;
    }
}
