/*
 * Maps numeric profile option codes to display labels by scanning the option lists held on the
 * MyApplication instance, and builds a one-line summary of a user. Every public format method goes
 * through label, so they all share its rules: a null list or a code with no entry gives "", and no
 * label appears until the application's lists have been filled. format combines the age, the
 * height and education labels and the residence, and skips whatever is empty.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.AssetJsonBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.Records;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile option codes as their labels, from the option tables of {@link MyApplication} (the
 * same tables the pickers fill them from). An unknown code gives "". {@link UserInfoUtil} is the
 * same lookup under the names the profile screen uses.
 */
public class ProfileOptionFormatter {

    /**
     * The scan runs in list order, so with duplicate keys the first entry wins; a null options
     * list is treated like a list with no match.
     */
    private static String label(List<AssetJsonBean> options, int code) {
        if (options != null) {
            for (AssetJsonBean option : options) {
                if (option.getKey() == code) {
                    return option.getValue();
                }
            }
        }
        return "";
    }

    private static MyApplication app() {
        return MyApplication.getInstance();
    }

    public static String formatConstellation(int code) {
        return label(app().constellationList, code);
    }

    public static String formatEducation(int code) {
        return label(app().educationList, code);
    }

    public static String formatWhenToMarry(int code) {
        return label(app().whenToMarryList, code);
    }

    public static String formatMarryHistory(int code) {
        return label(app().marryHistoryList, code);
    }

    public static String formatIncome(int code) {
        return label(app().incomeList, code);
    }

    public static String formatEstate(int code) {
        return label(app().estateList, code);
    }

    public static String formatCar(int code) {
        return label(app().carList, code);
    }

    public static String formatHeight(int code) {
        return label(app().heightList, code);
    }

    public static String formatWeight(int code) {
        return label(app().weightList, code);
    }

    public static String formatBloodType(int code) {
        return label(app().bloodTypeList, code);
    }

    /**
     * The author's age of a post, "N岁"; "" when unknown.
     */
    public static String formatAge(Records records) {
        return records.getAge() > 0 ? records.getAge() + "岁" : "";
    }

    /**
     * The user's profile in one line: age, height, education, residence, those that are known,
     * joined by " | ".
     */
    public static String format(User user) {
        List<String> parts = new ArrayList<>();
        // An age of 0 or less counts as unknown and is left out, so "0岁" is never shown.
        if (user.getAge() > 0) {
            parts.add(user.getAge() + "岁");
        }
        addIfKnown(parts, formatHeight(user.getHeight()));
        addIfKnown(parts, formatEducation(user.getEducation()));
        addIfKnown(parts, user.getCurrentResidence());
        // Example: age 25, height and education codes not in their lists and an empty residence
        // give "25岁"; a user with nothing known gives "".
        return TextUtils.join(" | ", parts);
    }

    private static void addIfKnown(List<String> parts, String text) {
        if (!TextUtils.isEmpty(text)) {
            parts.add(text);
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
