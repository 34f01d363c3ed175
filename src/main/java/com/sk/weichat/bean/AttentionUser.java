/*
 * Plain data holder for one relation entry sent by the server; it has no logic, and each getter
 * returns exactly what its setter or the parser stored.
 */
package com.sk.weichat.bean;

/**
 * A relation entry of the owner userId to toUserId (the blacklist reply). blackStatus 2 is blacked.
 */
public class AttentionUser {
    private String userId;
    private String toUserId;
    private String toNickName;
    private String remarkName;
    private long createTime;
    private int status;
    /**
     * Compared against 2 by callers to tell a blacked entry.
     */
    private int blackStatus;
    private int offlineNoPushMsg;
    private long openTopChatTime;
    /**
     * The accessors are getIsOpenSnapchat and setIsOpenSnapchat, not isOpenSnapchat. Bean tools
     * therefore see a property named isOpenSnapchat.
     */
    private boolean isOpenSnapchat;
    /**
     * A double, so fractional values are kept as sent.
     */
    private double chatRecordTimeOut;
    private int companyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public long getOpenTopChatTime() {
        return openTopChatTime;
    }

    public void setOpenTopChatTime(long openTopChatTime) {
        this.openTopChatTime = openTopChatTime;
    }

    public boolean getIsOpenSnapchat() {
        return isOpenSnapchat;
    }

    public void setIsOpenSnapchat(boolean isOpenSnapchat) {
        this.isOpenSnapchat = isOpenSnapchat;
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
