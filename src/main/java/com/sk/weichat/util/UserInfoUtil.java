/*
 * Each method forwards one code to the matching ProfileOptionFormatter method, so its results
 * follow the same tables and rules, including "" for a code not in the table. Income, estate and
 * car have no forwarding method here.
 */
package com.sk.weichat.util;

/**
 * Profile option codes as labels, under the names the member profile screen uses; the lookup is
 * {@link ProfileOptionFormatter}'s.
 */
public class UserInfoUtil {

    public static String getConstellationName(int code) {
        return ProfileOptionFormatter.formatConstellation(code);
    }

    public static String getEducationName(int code) {
        return ProfileOptionFormatter.formatEducation(code);
    }

    public static String getMarryHistoryName(int code) {
        return ProfileOptionFormatter.formatMarryHistory(code);
    }

    public static String getHeightText(int code) {
        return ProfileOptionFormatter.formatHeight(code);
    }

    public static String getWeightText(int code) {
        return ProfileOptionFormatter.formatWeight(code);
    }

    public static String getBloodTypeName(int code) {
        return ProfileOptionFormatter.formatBloodType(code);
    }

    public static String getWhenToMarryName(int code) {
        return ProfileOptionFormatter.formatWhenToMarry(code);
    }
}
