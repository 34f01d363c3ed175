/*
 * Reads its settings and any preselected paths from the start intent, then shows a grid bound from
 * two shared lists: images, the paths found in the media store, and selected, the paths picked so
 * far. Loading starts at once when the read permission is held, and otherwise after the permission
 * answer. The media query runs on a worker thread, and showImages receives its list back on the
 * main thread. Taps go to onImageClick, which either finishes at once or edits selected and
 * redraws one cell. Every exit goes through returnResult.
 */
package com.sk.weichat.view.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery picker started through PhotoPickerIntent: lists the device's images (MediaStore, newest
 * first) in a 3-column grid. In single mode a tap returns that image; in multi mode taps toggle
 * a selection of at most the given count, returned by the done button. The result carries the
 * file paths under EXTRA_RESULT and the caller's "original" flag under EXTRA_RESULT_ORIGINAL.
 * The picker does not crop.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    /**
     * Keys of the extras shared with PhotoPickerIntent and with callers reading the result;
     * changing a string value changes the key both sides must use.
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_CROP = "is_crop";
    public static final String EXTRA_SHOW_ANIMATION = "show_animation";
    public static final String EXTRA_ORIGINAL = "is_original";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_ORIGINAL = "select_result_Original";

    /**
     * Values of the select-mode extra; a missing extra means MODE_MULTI, and only MODE_SINGLE
     * makes a tap finish at once.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int DEFAULT_MAX = 9;
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Paths in grid order, so an adapter position indexes this list; showImages replaces it
     * wholesale and only on the main thread.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Picked paths in the order they were added, starting with the preselected ones; these need
     * not appear in images and are returned as they are.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int mode;
    private int maxCount;
    private boolean original;
    private Button doneButton;
    private TextView emptyText;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        setTitle(R.string.views_photo_picker_title);

        // Each missing extra falls back: multi mode, DEFAULT_MAX photos, original false.
        // Preselected paths are not checked against maxCount, so with a max of 9 and 10
        // preselected paths every tap on a new image is refused until one is removed.
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX);
        original = intent.getBooleanExtra(EXTRA_ORIGINAL, false);
        ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preselected != null) {
            selected.addAll(preselected);
        }

        emptyText = findViewById(R.id.photo_picker_empty);
        doneButton = findViewById(R.id.photo_picker_done);
        // The button returns the live selected list itself; it is shown only in multi mode, so
        // single mode can finish only through a tap.
        doneButton.setOnClickListener(v -> returnResult(selected));
        doneButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        // Runs once before any tap, so the preselected count already shows and the button is
        // enabled when that list is not empty.
        updateDoneButton();

        RecyclerView grid = findViewById(R.id.photo_picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);

        // Without the permission the grid stays empty until onRequestPermissionsResult either
        // loads the images or shows the empty text.
        String permission = readImagesPermission();
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    /**
     * API 33 and later grant image reading through READ_MEDIA_IMAGES; older releases use
     * READ_EXTERNAL_STORAGE.
     */
    private static String readImagesPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a denial;
        // showImages with an empty list makes the empty text visible.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.views_photo_picker_no_permission, Toast.LENGTH_SHORT).show();
            showImages(new ArrayList<>());
        }
    }

    private void loadImages() {
        // The media query can block, so it runs on a plain thread; the result is posted back
        // because showImages touches views and the adapter.
        new Thread(() -> {
            List<String> paths = queryImages();
            runOnUiThread(() -> {
                // Skips the update once the activity is finishing, for example after a tap
                // returned a result while the query was still running.
                if (!isFinishing()) {
                    showImages(paths);
                }
            });
        }).start();
    }

    /**
     * Reads the DATA column, newest added first, and keeps rows with a non-empty path. A null
     * cursor gives an empty list. A RuntimeException during the query or the scan ends it and
     * returns whatever paths were read before it.
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return paths;
            }
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // An unreadable media store lists no images.
        }
        return paths;
    }

    /**
     * Replacing the list and redrawing every cell keeps adapter positions matching images; the
     * empty text shows exactly when no path was found.
     */
    private void showImages(List<String> paths) {
        images.clear();
        images.addAll(paths);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onImageClick(String path) {
        // Single mode returns a new one-element list and ignores selected, preselected paths
        // included.
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            returnResult(result);
            return;
        }
        // A selected path is removed even when the list is at or over maxCount; only adding is
        // limited. With max 3 and three picked, a fourth new tap shows the limit toast and changes
        // nothing.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.views_photo_picker_max, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // Only the tapped cell is rebound, which updates its check box from selected.
        adapter.notifyItemChanged(images.indexOf(path));
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Disabling on an empty selection keeps the done button from returning an empty list; the
        // text takes the selected count and maxCount as format arguments.
        doneButton.setEnabled(!selected.isEmpty());
        doneButton.setText(getString(R.string.views_photo_picker_done, selected.size(), maxCount));
    }

    /**
     * Both exits end here with RESULT_OK; the original flag is the one read from the start intent,
     * passed back unchanged.
     */
    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        data.putExtra(EXTRA_RESULT_ORIGINAL, original);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Keeps no state of its own: each time a cell is bound it reads images and selected from the
     * activity.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_picker, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String path = images.get(position);
            Glide.with(holder.image).load(new File(path)).centerCrop().into(holder.image);
            // Visibility, checked state and click listener are all set on every bind because
            // holders are recycled across positions; leaving one out would show a previous image's
            // state.
            holder.check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selected.contains(path));
            holder.itemView.setOnClickListener(v -> onImageClick(path));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final CheckBox check;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.photo_picker_image);
                check = itemView.findViewById(R.id.photo_picker_check);
            }
        }
    }
}
