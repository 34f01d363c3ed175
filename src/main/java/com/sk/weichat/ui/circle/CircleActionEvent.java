/*
 * Carries one circle action through EventBus, such as a like or a comment on a post, with the post
 * id, an action code and a new count, plus optional text, member, message and list context.
 * MyCircleBusinessActivity reads type, releaseId, count and like from it to update the matching
 * record. setTargetId, setLiked and setFollowed are second names for releaseId, like and selected,
 * so either setter of a pair overwrites the same field.
 */
package com.sk.weichat.ui.circle;

import android.widget.ListView;

import com.sk.weichat.bean.circle.PublicMessage;

public class CircleActionEvent {
    public String text;
    public String releaseId;
    /**
     * Action code; the subscriber in MyCircleBusinessActivity treats 1 as a like, 2 and 3 as
     * comment updates, and ignores any other value.
     */
    public int type;
    public String memberId;
    public PublicMessage message;
    public ListView listView;
    public int position;
    private boolean selected;
    /**
     * New total copied into the matching record: the like count for type 1, the comment count for
     * types 2 and 3.
     */
    private int count;
    private boolean like;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public CircleActionEvent() {
    }

    /**
     * position comes before type in the parameter list, so callers passing two ints must keep that
     * order or the two values swap.
     */
    public CircleActionEvent(String text, String releaseId, int position, int type, String memberId, PublicMessage message, ListView listView) {
        this.text = text;
        this.releaseId = releaseId;
        this.type = type;
        this.memberId = memberId;
        this.message = message;
        this.listView = listView;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public int getType() {
        return type;
    }

    public String getMemberId() {
        return memberId;
    }

    public PublicMessage getMessage() {
        return message;
    }

    public ListView getListView() {
        return listView;
    }

    public int getPosition() {
        return position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMessage(PublicMessage message) {
        this.message = message;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores into releaseId, so getReleaseId returns the target id set here.
     */
    public void setTargetId(String targetId) {
        this.releaseId = targetId;
    }

    public void setLiked(boolean liked) {
        this.like = liked;
    }

    /**
     * Writes the selected flag, which isSelected then returns.
     */
    public void setFollowed(boolean followed) {
        this.selected = followed;
    }
}
