/*
 * Maps one pending chat upload as an ORMLite row that records the sender, the target user and the
 * message packet id, with plain accessors only.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat file upload in progress, by the login user (userId) for the message packetId.
 */
@DatabaseTable
public class UploadingFile {
    /**
     * ORMLite generates this on insert, so it is 0 until the row is created. No column here is
     * unique, so the same packetId may appear in several rows.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String packetId;
    @DatabaseField
    private String toUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
