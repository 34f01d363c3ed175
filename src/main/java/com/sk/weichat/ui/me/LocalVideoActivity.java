/*
 * Queries MediaStore for videos, newest first. Each video is kept as a JSON object in videos, with
 * its display line at the same position in the adapter, and the tapped one is returned. Loading
 * waits for the read permission. The answer to the permission request triggers a load either way,
 * and a refusal caught as SecurityException leaves the list empty.
 */
package com.sk.weichat.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one video from the device's videos. Returns RESULT_OK with "video_list": a JSON array of
 * one {_id, filePath, fileLength (seconds)}. The video with id "select_id" starts checked.
 */
public class LocalVideoActivity extends BaseActivity {
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Kept in the same order as the adapter rows, so a click position indexes this list directly.
     */
    private final List<JSONObject> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_local_video);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_local_video);
        emptyText = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.lv_videos);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Starts empty; loadVideos fills it once the permission is settled.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> pick(videos.get(position)));
        // API 33 and up ask for the video-specific media permission; older versions ask for
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads whatever the grant result; loadVideos catches the SecurityException from a refused
        // query.
        loadVideos();
    }

    private void loadVideos() {
        // Cleared first, so loading again does not duplicate entries.
        videos.clear();
        List<String> names = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject video = new JSONObject();
                // Column indexes follow the columns array: 0 is the id, 1 the file path, 2 the
                // display name and 3 the duration.
                video.put("_id", cursor.getInt(0));
                video.put("filePath", cursor.getString(1));
                // DURATION is in milliseconds, and integer division gives whole seconds; for
                // example, 65432 ms becomes 65.
                video.put("fileLength", cursor.getLong(3) / 1000);
                videos.add(video);
                names.add(cursor.getString(2) + "  (" + cursor.getLong(3) / 1000 + "s)");
            }
        } catch (SecurityException e) {
            // no permission: the list stays empty
        }
        adapter.clear();
        adapter.addAll(names);
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        // A missing extra defaults to 0. Every row whose id equals the value is checked.
        int selectId = getIntent().getIntExtra("select_id", 0);
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getIntValue("_id") == selectId) {
                // This only marks the row; nothing is returned until the user taps an entry.
                listView.setItemChecked(i, true);
            }
        }
    }

    private void pick(JSONObject video) {
        // Wrapped in a one-element array; SendVideoActivity parses the array and takes its first
        // entry.
        JSONArray list = new JSONArray();
        list.add(video);
        Intent data = new Intent();
        data.putExtra("video_list", list.toJSONString());
        setResult(RESULT_OK, data);
        finish();
    }
}
