/*
 * Holds one entry of a nearby-groups reply as plain fields with getters and setters; nothing here
 * computes or checks a value.
 */
package com.sk.weichat.bean;

/**
 * A group near the user. latitude and longitude are the room's position; inGroup is true when the
 * login user is a member; isNeedVerify 1 means joining needs the owner's consent.
 */
public class NearRoomItemBean {
    /**
     * id and jid are separate fields, and nothing here derives one from the other, so both must
     * come from the reply.
     */
    private String id;
    private String jid;
    private String name;
    private String desc;
    private String nickname;
    private String userId;
    /**
     * Primitive fields fall back to defaults when a reply leaves them out: userSize 0, inGroup
     * false, isNeedVerify 0 (no verification needed) and coordinates 0.0, 0.0.
     */
    private int userSize;
    private boolean inGroup;
    private int isNeedVerify;
    private double latitude;
    private double longitude;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    /**
     * inGroup is a boolean property, so the bean getter is isInGroup while the JSON key stays
     * inGroup.
     */
    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
