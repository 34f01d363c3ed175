/*
 * Maps one like-or-comment notice as an ORMLite row; the class holds only the columns and plain
 * accessors.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A like or comment someone (fromUserId) made on a post of the login user (loginUserId), kept by
 * ZanDao until it is read. time is in milliseconds.
 */
@DatabaseTable
public class MyZan {
    /**
     * ORMLite generates this on insert, so it is 0 until the row exists.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed so the notices of one login user can be selected without scanning the rows of other
     * users.
     */
    @DatabaseField(index = true)
    private String loginUserId;
    @DatabaseField
    private String fromUserId;
    @DatabaseField
    private String fromUsername;
    /**
     * A new MyZan starts with read false, so it counts as unread until setRead(true) is called and
     * the row is saved.
     */
    @DatabaseField
    private boolean read;
    @DatabaseField
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
