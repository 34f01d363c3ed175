/*
 * Holds one chat group as received: its two identifiers id and jid, its name, the owner's userId
 * and the join rule. EventCreateGroupFriend carries it to the code that adds it to contacts.
 */
package com.sk.weichat.bean.message;

/**
 * A chat group: userId is its owner; isNeedVerify 1 means joining needs the owner's consent.
 */
public class MucRoom {
    private String id;
    private String jid;
    private String name;
    private String nickName;
    private String userId;
    /**
     * An int flag, not a boolean, and only the value 1 has a meaning given here.
     */
    private int isNeedVerify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }
}
