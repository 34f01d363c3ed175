/*
 * Holds one album photo from a reply; it is Serializable so it can travel inside the photoList of
 * a serialized User.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * An album photo. status 0 and 1 are under review, 2 is approved.
 */
public class PhotoList implements Serializable {
    private String id;
    private String url;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
