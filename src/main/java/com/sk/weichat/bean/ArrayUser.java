/*
 * Server page of members. total counts all of them, so callers can tell whether more pages exist.
 */
package com.sk.weichat.bean;

import java.util.List;

/**
 * A page of members: total is the full count, records this page.
 */
public class ArrayUser {
    private int total;
    private List<User> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<User> getRecords() {
        return records;
    }

    public void setRecords(List<User> records) {
        this.records = records;
    }
}
