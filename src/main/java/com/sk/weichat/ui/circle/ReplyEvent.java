/*
 * Carries a reply request: a type string and the comment being replied to, both public and
 * mutable.
 */
package com.sk.weichat.ui.circle;

import com.sk.weichat.bean.circle.Comment;

/**
 * Asks the feed to open the reply box for a comment; type "Reply" opens it.
 */
public class ReplyEvent {
    public String type;
    public Comment target;

    public ReplyEvent(String type, Comment target) {
        this.type = type;
        this.target = target;
    }
}
