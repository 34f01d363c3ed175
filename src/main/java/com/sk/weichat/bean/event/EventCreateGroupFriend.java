/*
 * Hands the joined MucRoom to the code that adds it to contacts. The reference is final and is set
 * once in the constructor.
 */
package com.sk.weichat.bean.event;

import com.sk.weichat.bean.message.MucRoom;

/**
 * Posted after joining a group, so the group is added to the login user's contacts.
 */
public class EventCreateGroupFriend {
    private final MucRoom mucRoom;

    public EventCreateGroupFriend(MucRoom mucRoom) {
        this.mucRoom = mucRoom;
    }

    public MucRoom getMucRoom() {
        return mucRoom;
    }
}
