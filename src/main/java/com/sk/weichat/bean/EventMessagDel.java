/*
 * Pairs an id with a msgDel string as one value object; with the no-argument constructor both stay
 * null until their setters run.
 */
package com.sk.weichat.bean;

public class EventMessagDel {

    private String id;
    private String msgDel;

    public EventMessagDel() {
    }

    /**
     * Takes id first and msgDel second, even though the body assigns them in the other order.
     */
    public EventMessagDel(String id,String msgDel) {
        this.msgDel = msgDel;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getMsgDel() {
        return msgDel;
    }

    public void setMsgDel(String msgDel) {
        this.msgDel = msgDel;
    }
}
