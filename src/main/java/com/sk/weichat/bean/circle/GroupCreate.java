/*
 * Gathers the settings for creating a group: a name plus five integer flags, each meaning no at 0
 * and yes at 1. It is Serializable, so the whole object can be passed along in one piece. By
 * default a new group is not public, can be found by search, needs no owner approval, shows its
 * members and allows card sending.
 */
package com.sk.weichat.bean.circle;

import java.io.Serializable;

public class GroupCreate implements Serializable {
    private String groupName;// 群名称
    private int isRead = 0;// 是否是公开群,默认不公开0非公开 1公开
    private int isLook = 1;// 是否搜索到群0否 1是
    private int isNeedVerify = 0;//是否需要群主同意进群,不需要验证0  1需要验证
    private int isShowMember = 1;//保存并显示群成员,不显示是0  显示是1
    private int isAllowSendCard = 1;//邀请人是群主或管理员,不允许是0 允许是1

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * None of the setters range-check, so any int is stored even though the flags only define 0
     * and 1.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getIsShowMember() {
        return isShowMember;
    }

    public void setIsShowMember(int isShowMember) {
        this.isShowMember = isShowMember;
    }

    public int getIsAllowSendCard() {
        return isAllowSendCard;
    }

    public void setIsAllowSendCard(int isAllowSendCard) {
        this.isAllowSendCard = isAllowSendCard;
    }
}
