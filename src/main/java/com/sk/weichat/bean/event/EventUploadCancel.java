/*
 * An immutable event. Subscribers match its packetId against the ChatMessage packetId of the
 * upload.
 */
package com.sk.weichat.bean.event;

/**
 * Posted when the upload of the file of message packetId is cancelled.
 */
public class EventUploadCancel {
    private final String packetId;

    public EventUploadCancel(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }
}
