/*
 * Maps one contact or group row for ORMLite, so each @DatabaseField becomes a column. The getters
 * and setters give the rest of the app access to those fields. Rows are grouped per login user
 * through ownerId. Apart from getShowName, which picks the label that lists display, every member
 * is a plain field accessor.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A contact or group of the login user (ownerId), stored by FriendDao. userId is the peer's
 * user id, or the room jid when roomFlag is not 0. groupStatus 0, 3 and 4 mean still joined.
 * check is the selection state of a list in select mode and is not stored.
 */
@DatabaseTable
public class Friend implements Serializable {
    /**
     * ORMLite assigns _id on insert, so a new Friend keeps 0 until it has been created in the
     * table. It is the row key, not the peer id, so one peer can have a separate row for each
     * owner.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Indexed because contacts are selected per login user by this column; without the index,
     * every such lookup would scan the rows of all owners.
     */
    @DatabaseField(index = true)
    private String ownerId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String remarkName;
    @DatabaseField
    private int roomFlag;
    @DatabaseField
    private int groupStatus;
    @DatabaseField
    private int isDevice;
    @DatabaseField
    private int status;
    @DatabaseField
    private int isBlack;
    @DatabaseField
    private long timeCreate;
    @DatabaseField
    private int offlineNoPushMsg;
    @DatabaseField
    private long topTime;
    @DatabaseField
    private double chatRecordTimeOut;
    @DatabaseField
    private int companyId;

    private boolean check;

    /**
     * ORMLite builds each row object through this no-arg constructor before it fills the fields.
     */
    public Friend() {
    }

    /**
     * The name a list shows: the remark name when there is one, else the nickname.
     */
    public String getShowName() {
        // TextUtils.isEmpty treats both null and "" as absent, so a remark of "" falls back to the
        // nickname. When both are missing the result is null, and callers must handle that.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
