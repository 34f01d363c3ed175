/*
 * Builds the A-Z index for a list. Each name is spelled in Latin letters once, its first letter
 * picks the index letter, and the item is inserted into a list kept sorted by a key made of the
 * letter and the spelling. Meanwhile existMap counts the items per letter for the SideBar shading.
 */
package com.sk.weichat.sortlist;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sorts items by name for an A-Z index. A Chinese name is sorted by its pinyin; a name that does
 * not start with a letter goes under "#", after "Z".
 */
public class SortHelper {
    public static final String OTHER_LETTER = "#";

    private static Transliterator toLatin;

    /**
     * Gives the name an item is sorted by.
     */
    public interface NameGetter<T> {
        String getName(T item);
    }

    /**
     * Returns the items sorted by index letter, then by name. existMap gets, for each index letter
     * that has items, the number of them.
     */
    public static <T> List<SortItem<T>> sortAndIndex(List<T> items, Map<String, Integer> existMap, NameGetter<T> nameGetter) {
        List<SortItem<T>> sorted = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (T item : items) {
            String spelling = spell(nameGetter.getName(item));
            String letter = spelling.isEmpty() ? OTHER_LETTER : spelling.substring(0, 1).toUpperCase();
            if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                letter = OTHER_LETTER;
            }
            SortItem<T> sortItem = new SortItem<>(letter, item);
            // "#" sorts after every letter.
            String key = (OTHER_LETTER.equals(letter) ? "{" : letter) + spelling.toUpperCase();
            // keys and sorted stay in step: each item goes at its key's position, which is the
            // insertion point when the key is new.
            int index = Collections.binarySearch(keys, key);
            if (index < 0) {
                index = -index - 1;
            }
            keys.add(index, key);
            sorted.add(index, sortItem);
            // Counts add to whatever the map already holds, so a fresh count needs an empty map.
            Integer count = existMap.get(letter);
            existMap.put(letter, count == null ? 1 : count + 1);
        }
        return sorted;
    }

    /**
     * The name in Latin letters (Chinese characters as pinyin without tones).
     */
    private static synchronized String spell(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // One transliterator is built lazily and then reused. The method is synchronized because
        // that shared instance is created and used here.
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toLatin.transliterate(name.trim());
    }
}
