/*
 * Measures the straight-line distance with Location.distanceBetween and formats it in kilometres
 * with two decimals or in whole metres.
 */
package com.sk.weichat.util;

import android.location.Location;

import com.sk.weichat.bean.NearRoomItemBean;

import java.text.DecimalFormat;

/**
 * The distance from the current location to a nearby room, as text: "距离x.xxKM" from a
 * kilometre on, "距离xm" below; "" when either place is unknown (coordinates 0).
 */
public class DistanceUtil {

    public static String getDistanceText(double latitude, double longitude, NearRoomItemBean item) {
        // A point at exactly latitude 0 and longitude 0 counts as unknown.
        if ((latitude == 0 && longitude == 0) || (item.getLatitude() == 0 && item.getLongitude() == 0)) {
            return "";
        }
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, item.getLatitude(), item.getLongitude(), result);
        double metres = result[0];
        // Example: 1234.5 m gives "距离1.23KM", while 999.9 m stays below and gives "距离999m" because
        // the cast truncates.
        if (metres >= 1000) {
            return "距离" + new DecimalFormat("#####0.00").format(metres / 1000) + "KM";
        }
        return "距离" + (int) metres + "m";
    }
}
