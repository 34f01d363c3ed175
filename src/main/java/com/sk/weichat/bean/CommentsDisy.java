/*
 * Server page of comments. total counts all comments, records only those of this page, and records
 * is null until set.
 */
package com.sk.weichat.bean;

import java.util.List;

/**
 * A page of comments: total is the full count, records this page.
 */
public class CommentsDisy {
    private int total;
    private List<Comments> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Comments> getRecords() {
        return records;
    }

    public void setRecords(List<Comments> records) {
        this.records = records;
    }
}
