/*
 * Maps one chat message both to a row of the ORMLite ChatMessage table and to JSON through
 * fastjson. ChatMessageFactory fills an outgoing message. ChatRecordDao.saveMessage then stamps
 * ownerId and friendId and inserts the message, or replaces an existing one with the same
 * packetId. The upload calls later rewrite upload, uploadSchedule and content on the stored row.
 */
package com.sk.weichat.bean.message;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat message, stored per login user (ownerId) and conversation (friendId). type 1 text,
 * 2 image, 3 voice, 4 location, 6 video, 9 file. For files, filePath is the local file and content
 * the URL once uploaded (upload true, uploadSchedule 0..100). timeSend is in seconds.
 */
@DatabaseTable
public class ChatMessage {
    /**
     * generatedId lets SQLite assign _id on insert. ChatRecordDao copies this value onto a
     * replacement message so that update hits the existing row.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Indexed because every lookup in ChatRecordDao and ChatMessageDao filters on ownerId.
     */
    @DatabaseField(index = true)
    private String ownerId;
    @DatabaseField
    private String friendId;
    /**
     * Together with ownerId, this is the key ChatRecordDao uses to find and replace a row. The
     * column itself does not enforce uniqueness.
     */
    @DatabaseField
    private String packetId;
    @DatabaseField
    private String fromUserId;
    @DatabaseField
    private String toUserId;
    @DatabaseField
    private String toUserName;
    @DatabaseField
    private int type;
    @DatabaseField
    private String content;
    @DatabaseField
    private String filePath;
    /**
     * Seconds, not milliseconds: the factory divides System.currentTimeMillis() by 1000, so
     * 12345678 ms becomes 12345.
     */
    @DatabaseField
    private long timeSend;
    @DatabaseField
    private boolean upload;
    @DatabaseField
    private int uploadSchedule;

    /**
     * ORMLite builds objects through this no-argument constructor when it reads rows.
     */
    public ChatMessage() {
    }

    /**
     * The message as JSON, with the same keys as its properties.
     */
    public String toJsonString() {
        // fastjson reads the getters, so the JSON also carries _id, ownerId and the upload state,
        // not only the content that was sent.
        return JSON.toJSONString(this);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public void setUploadSchedule(int uploadSchedule) {
        this.uploadSchedule = uploadSchedule;
    }
}
