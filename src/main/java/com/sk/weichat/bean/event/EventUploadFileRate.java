/*
 * An immutable progress event. Subscribers match packetId to a ChatMessage and can store rate
 * through ChatRecordDao.updateMessageUploadProgress.
 */
package com.sk.weichat.bean.event;

/**
 * Progress of the upload of the file of message packetId, rate 0..100.
 */
public class EventUploadFileRate {
    private final String packetId;
    private final int rate;

    public EventUploadFileRate(String packetId, int rate) {
        this.packetId = packetId;
        this.rate = rate;
    }

    public String getPacketId() {
        return packetId;
    }

    public int getRate() {
        return rate;
    }
}
