/*
 * Item decoration that spaces grid cells evenly by giving every item the same inset on all four
 * sides. Each side gets half the gap, so adjacent cells end up one full gap apart. The outer edge
 * of the grid gets only half a gap.
 */
package com.sk.weichat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given size (px) between the items of a grid: half of it on each side of an
 * item, so two neighbours are one whole gap apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division, so an odd size loses a pixel: space = 5 gives half = 2, and neighbours
        // end up 4 px apart, not 5.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
