/*
 * Holds one picked video path. On publish it uploads the video plus a JPEG cover frame cut from
 * it, then hands the resulting URLs to SendShuoshuoActivity.sendRelease. Videos are picked in
 * LocalVideoActivity, and its JSON result supplies the file path. The publish button is disabled
 * from the tap until the upload fails or the server answers.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.LocalVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Compose and publish a short-video post. The video (picked with LocalVideoActivity) and its
 * cover frame are uploaded; the post goes to releaseAddUrl {type 3, content, video,
 * videoCoverImage}. The created post comes back as the Records extra "msg_id" with RESULT_OK.
 */
public class SendVideoActivity extends BaseActivity {
    private static final int REQUEST_VIDEO = 1;
    /**
     * The cover file name and the check that picks the cover URL out of the upload results both
     * rely on this suffix.
     */
    private static final String COVER_SUFFIX = ".jpg";

    private String videoPath;
    private EditText contentEdit;
    private TextView videoText;
    private TextView publishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_send_video);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_send_video);
        publishView = findViewById(R.id.tv_title_right);
        publishView.setText(R.string.screens_publish);
        publishView.setOnClickListener(v -> publish());
        contentEdit = findViewById(R.id.et_content);
        videoText = findViewById(R.id.tv_video);
        findViewById(R.id.btn_pick_video).setOnClickListener(v -> {
            Intent intent = new Intent(this, LocalVideoActivity.class);
            intent.putExtra("action", 1);
            intent.putExtra("multi_select", false);
            startActivityForResult(intent, REQUEST_VIDEO);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
            JSONArray list = JSON.parseArray(data.getStringExtra("video_list"));
            // Only the first entry is used; an empty or unparsed list keeps the earlier choice.
            if (list != null && !list.isEmpty()) {
                videoPath = list.getJSONObject(0).getString("filePath");
                videoText.setText(videoPath);
            }
        }
    }

    private void publish() {
        // Also rejects a file that was deleted after it was picked.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(this, R.string.screens_select_video_first, Toast.LENGTH_SHORT).show();
            return;
        }
        final String content = contentEdit.getText().toString().trim();
        publishView.setEnabled(false);
        List<String> files = new ArrayList<>();
        files.add(videoPath);
        // The cover is optional: when no frame can be made, only the video is uploaded.
        String coverPath = saveCover(videoPath);
        if (coverPath != null) {
            files.add(coverPath);
        }
        ImageUploadHelper.uploadImages(files, new ImageUploadHelper.UploadListener() {
            @Override
            public void onUploaded(String result) {
                publishView.setEnabled(true);
                Toast.makeText(mContext, R.string.screens_upload_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAllUploaded(List<String> result) {
                // The URLs arrive in upload order, so the cover is told apart by its suffix.
                String videoUrl = null;
                // Starts empty, so videoCoverImage is sent as "" when no cover was uploaded. With
                // results [v.mp4, c.jpg] the loop ends with videoUrl v.mp4 and coverUrl c.jpg. Any
                // URL not ending in .jpg overwrites videoUrl, so the last such URL wins.
                String coverUrl = "";
                for (String url : result) {
                    if (url != null && url.endsWith(COVER_SUFFIX)) {
                        coverUrl = url;
                    } else {
                        videoUrl = url;
                    }
                }
                sendRelease(content, videoUrl, coverUrl);
            }
        }, false);
    }

    private String saveCover(String path) {
        // A null bitmap, for example from a file that cannot be read as video, means no cover.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        // The timestamped name in the cache dir gives each publish its own cover file.
        File cover = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + COVER_SUFFIX);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // JPEG at quality 85. A write or close failure lands in the catch and returns null,
            // the same result as having no frame.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return cover.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private void sendRelease(String content, String videoUrl, String coverUrl) {
        Map<String, String> params = new HashMap<>();
        // Type 3 marks a video post. Content may be empty here, because the video alone is enough
        // to publish.
        params.put("type", "3");
        params.put("content", content);
        params.put("video", videoUrl);
        params.put("videoCoverImage", coverUrl);
        SendShuoshuoActivity.sendRelease(this, params, publishView);
    }
}
