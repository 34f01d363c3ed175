/*
 * Holds one comment of a post as sent by the server, plus one field filled by the client. Comments
 * point to each other by id: sufferCommentId names the answered comment, and reply nests the
 * answers. The class and its CommentReply are Serializable, so a whole comment tree can be put
 * into an Intent extra.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A comment on a post (commentReleaseId). sufferCommentId is empty or at most 8 characters on a
 * top-level comment, otherwise the commentId of the comment it answers. createDate is
 * "yyyy-MM-dd HH:mm:ss". parentCommentName is set on the client only.
 */
public class Comments implements Serializable {
    private String commentId;
    private String commentReleaseId;
    private String uid;
    private String memberId;
    private String nickName;
    private String headImage;
    private String content;
    /**
     * Kept as text; any conversion to a time happens in the caller, which must expect the stated
     * pattern.
     */
    private String createDate;
    private String levelCommentId;
    /**
     * Callers tell top-level comments from answers by this field, as the class comment describes.
     */
    private String sufferCommentId;
    /**
     * Not part of the server data; it is filled in on the client, for example with the name of the
     * answered comment's author.
     */
    private String parentCommentName;
    /**
     * Null until the server sends answers or a caller sets them.
     */
    private CommentReply reply;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentReleaseId() {
        return commentReleaseId;
    }

    public void setCommentReleaseId(String commentReleaseId) {
        this.commentReleaseId = commentReleaseId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLevelCommentId() {
        return levelCommentId;
    }

    public void setLevelCommentId(String levelCommentId) {
        this.levelCommentId = levelCommentId;
    }

    public String getSufferCommentId() {
        return sufferCommentId;
    }

    public void setSufferCommentId(String sufferCommentId) {
        this.sufferCommentId = sufferCommentId;
    }

    public String getParentCommentName() {
        return parentCommentName;
    }

    public void setParentCommentName(String parentCommentName) {
        this.parentCommentName = parentCommentName;
    }

    public CommentReply getReply() {
        return reply;
    }

    public void setReply(CommentReply reply) {
        this.reply = reply;
    }
}
