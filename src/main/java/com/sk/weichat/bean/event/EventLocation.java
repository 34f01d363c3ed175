/*
 * Carries a failure count as an event value, set either through the constructor or later through
 * the setter.
 */
package com.sk.weichat.bean.event;

public class EventLocation {

    public EventLocation(int failCount) {
        this.failCount = failCount;
    }

    /**
     * failCount stays 0 unless it is set later.
     */
    public EventLocation() {
    }

    private int failCount;

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
