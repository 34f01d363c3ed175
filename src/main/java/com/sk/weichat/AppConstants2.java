package com.sk.weichat;

public class AppConstants2 {
    /**
     * How many failed location attempts LocationHelper reports before it gives up; screens that wait
     * for a fix stop waiting when the reported count reaches it.
     */
    public static final int LOCATION_FAILED_LIMIT = 3;
    public static final int LOCATION_FAILED_NUMBER = LOCATION_FAILED_LIMIT;
}
