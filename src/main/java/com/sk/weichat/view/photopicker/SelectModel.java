/*
 * Mapped by PhotoPickerIntent.setSelectModel to the activity's int mode extra.
 */
package com.sk.weichat.view.photopicker;

/**
 * How many photos the picker lets the user choose: one, or several up to the maximum.
 */
public enum SelectModel {
    SINGLE,
    MULTI
}
