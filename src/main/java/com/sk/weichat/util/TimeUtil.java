/*
 * Converts between server time strings, epoch milliseconds and display text, always in the
 * device's default time zone and with Locale.CHINA patterns. Each method builds its own
 * SimpleDateFormat, while the public dateFormat field is one shared instance. getFriendlyTime
 * parses a server time with convertTime and hands the milliseconds to formatFriendlyTime, which
 * picks its wording from the elapsed time and the calendar day.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times. Server times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd".
 */
public class TimeUtil {
    /**
     * "yyyy-MM-dd".
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * The date of the time, "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The month (1 to 12) of a "yyyy-MM-dd" date.
     */
    public static int getMonth(String date) {
        // Splitting on "-" gives year, month and day; a leading zero as in "03" parses to 3, and a
        // string with fewer parts throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(date.trim().split("-")[1]);
    }

    /**
     * The day of month of a "yyyy-MM-dd" date.
     */
    public static int getDay(String date) {
        return Integer.parseInt(date.trim().split("-")[2]);
    }

    /**
     * Now, in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Today as "yyyyMMdd" (a path segment of uploaded files).
     */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * A server time in milliseconds; 0 when it cannot be read.
     */
    public static long convertTime(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return 0;
        }
        try {
            // Parsing stops once the pattern has matched, so any text after the seconds is
            // ignored; text that does not match gives 0 through the catch.
            return new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.CHINA).parse(serverTime.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A server time as text relative to now, see {@link #formatFriendlyTime(Context, long)};
     * the text as it is when it is not a server time.
     */
    public static String getFriendlyTime(String serverTime) {
        long millis = convertTime(serverTime);
        // 0 also marks failure, so a time that is exactly the epoch is shown as raw text too.
        if (millis == 0) {
            return serverTime == null ? "" : serverTime;
        }
        return formatFriendlyTime(null, millis);
    }

    /**
     * "刚刚" within a minute, "N分钟前" within an hour, "N小时前" today, "昨天 HH:mm" yesterday,
     * "MM-dd HH:mm" this year, "yyyy-MM-dd" before.
     */
    public static String formatFriendlyTime(Context context, long millis) {
        if (millis <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - millis;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // The diff >= 0 test keeps future times out of the minute and hour cases; they fall
        // through to the calendar-day checks.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (sameDay(then, today)) {
            // Example: 90 minutes ago on the same day gives 5,400,000 / 3,600,000 = 1, so "1小时前".
            // The max keeps the count at least 1, which matters for later-today times whose diff
            // is negative.
            return Math.max(1, diff / HOUR) + "小时前";
        }
        Calendar yesterday = (Calendar) today.clone();
        // Cloning leaves today unchanged for the year test below; adding -1 to DAY_OF_YEAR also
        // steps back across a year boundary.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return formatDate(millis);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
