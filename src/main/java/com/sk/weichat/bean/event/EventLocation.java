package com.sk.weichat.bean.event;

public class EventLocation {

    public EventLocation(int faildNumber) {
        this.faildNumber = faildNumber;
    }

    /**
     * faildNumber stays 0 unless it is set later.
     */
    public EventLocation() {
    }

    private int faildNumber;

    public int getFaildNumber() {
        return faildNumber;
    }

    public void setFaildNumber(int faildNumber) {
        this.faildNumber = faildNumber;
    }
}
