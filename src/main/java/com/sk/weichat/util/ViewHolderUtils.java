/*
 * Caches child views per row in a SparseArray stored as the row's tag, so findViewById runs once
 * per id.
 */
package com.sk.weichat.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view cache for list adapters: the child views found once are kept in the row's tag.
 */
public class ViewHolderUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or this SparseArray; any other tag object throws
        // ClassCastException here.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
