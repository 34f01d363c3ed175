/*
 * Reads the "video_file_path" extra, chooses file-path or URI playback from its form, and starts
 * playing once the VideoView reports that it is prepared.
 */
package com.sk.weichat.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Full-screen player for "video_file_path": a URL, or a local file given as "fill://" + path.
 */
public class ChatVideoPreviewActivity extends BaseActivity {
    private static final String LOCAL_PREFIX = "fill://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finished the activity during its own onCreate, no layout or player is
        // set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_chat_video_preview);
        getSupportActionBar().hide();
        String path = getIntent().getStringExtra("video_file_path");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The prefix is stripped to leave a file path, and a path starting with "/" is used as a
        // file path as it is. Anything else is parsed as a URI, such as a web address.
        if (path.startsWith(LOCAL_PREFIX)) {
            videoView.setVideoPath(path.substring(LOCAL_PREFIX.length()));
        } else if (path.startsWith("/")) {
            videoView.setVideoPath(path);
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }
        videoView.setOnPreparedListener(mp -> videoView.start());
    }
}
