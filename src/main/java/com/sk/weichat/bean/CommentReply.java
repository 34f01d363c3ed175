/*
 * The answers attached to one comment, nested inside Comments.reply. It is Serializable, like
 * Comments, so the nesting can travel in a Bundle.
 */
package com.sk.weichat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answers to a comment.
 */
public class CommentReply implements Serializable {
    /**
     * A separate count, not derived from replyData; nothing here keeps the two equal.
     */
    private int replyNum;
    private List<Comments> replyData;

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public List<Comments> getReplyData() {
        return replyData;
    }

    public void setReplyData(List<Comments> replyData) {
        this.replyData = replyData;
    }
}
