/*
 * Server page of posts. records stays null until it is set or parsed.
 */
package com.sk.weichat.bean;

import com.sk.weichat.bean.circle.Records;

import java.util.List;

/**
 * A page of posts: total is the full count, records this page.
 */
public class ArrayRecord {
    private int total;
    /**
     * Only this page's posts; total may be larger than records.size().
     */
    private List<Records> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Records> getRecords() {
        return records;
    }

    public void setRecords(List<Records> records) {
        this.records = records;
    }
}
