/*
 * Holds a reply while it is being composed: its author, the comment it answers, the typed text and
 * a time. clone gives a second instance that can be edited without touching the first.
 */
package com.sk.weichat.bean.circle;

/**
 * A reply being written to a comment: the target (toUserId, toNickname, toBody) and the text (body).
 */
public class Comment implements Cloneable {
    private String userId;
    private String nickName;
    private String toUserId;
    private String toNickname;
    private String toBody;
    private String body;
    private long time;

    /**
     * A field-by-field copy, or null when it cannot be made.
     */
    @Override
    public Comment clone() {
        // Object.clone copies each field as it is, and the strings are immutable, so the copy and
        // the original can then change independently. Because the class implements Cloneable,
        // Object.clone does not throw here, and the null return is only a fallback.
        try {
            return (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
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

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToBody() {
        return toBody;
    }

    public void setToBody(String toBody) {
        this.toBody = toBody;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
