/*
 * A tap opens MultiImagePreviewActivity with a copy of the grid's image list, the tapped position
 * and change_selected false.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sk.weichat.ui.tool.MultiImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a picture of an image grid opens the preview of all the grid's pictures at that one.
 */
public class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<String> images;

    public ImageGridItemClickListener(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, MultiImagePreviewActivity.class);
        // Copied into an ArrayList so it travels as a Serializable extra, whatever List type the
        // caller passed.
        intent.putExtra("images", new ArrayList<>(images));
        // The adapter position indexes the list only while the grid shows exactly these images in
        // the same order.
        intent.putExtra("position", position);
        intent.putExtra("change_selected", false);
        context.startActivity(intent);
    }
}
