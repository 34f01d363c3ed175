/*
 * Shows the user's profile video, as a thumbnail or as an empty placeholder when none is set, and
 * lets them replace it by picking one local video. A picked video is checked, its thumbnail is
 * shown and saved to a new image file, and both files are uploaded together; on success the first
 * returned URL is posted as the user's video through the user update endpoint. A loading indicator
 * runs from the start of the upload until the update request answers or the upload fails. Tapping
 * the thumbnail previews the video picked in this session, or else the user's stored video.
 */
package com.sk.weichat.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hjq.bar.TitleBar;
import com.sk.weichat.AppUtil;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.VideoFile;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.BitmapUtil;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.ChatVideoPreviewActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ImageVideoActivity extends BaseActivity {

    TextView uploadView;

    ImageView videoImage;

    TitleBar titleBar;

    private LinearLayout emptyLayout;

    private FrameLayout videoContainer;

    User user;

    VideoFile videoFile;

    /**
     * Id of the last picked video, passed back to the picker as "select_id" on the next tap; while
     * it is 0 no id is passed.
     */
    private int selectId;

    /**
     * Thumbnail of the picked video and the image file it is saved to; that file path is uploaded
     * as the second file after the video.
     */
    private Bitmap thumbnail;
    private String thumbnailPath;
    private long videoLength;


    /**
     * Opens the screen for the given user; the user travels as a Serializable extra that onCreate
     * reads back under the same "user" key.
     */
    public static void start(Context context, User user) {

        Intent intent = new Intent(context, ImageVideoActivity.class);

        intent.putExtra("user",user);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);

        // Null when started without the extra; refreshVideoView then changes neither layout.
        user = (User) getIntent().getSerializableExtra("user");

        initViews();

        refreshVideoView();

        bindListeners();
    }

    /**
     * A null or empty video URL shows the empty layout, otherwise the video container; the
     * thumbnail is requested in both cases.
     */
    private void refreshVideoView() {
        if(user != null){
            if(TextUtils.isEmpty(user.getVideo())){

                emptyLayout.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);

            }else{

                emptyLayout.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayVideoThumb(user.getVideo(), videoImage);
        }

    }

    private void bindListeners() {

        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageVideoActivity.this, LocalVideoActivity.class);
                // Request code 1 is the one matched in onActivityResult, where the picker's choice
                // is read as a JSON list under "video_list".
                intent.putExtra("action", 1);
                intent.putExtra("multi_select",false);
                if (selectId != 0) {
                    intent.putExtra("select_id", selectId);
                }
                startActivityForResult(intent, 1);
            }
        });

        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video picked in this screen takes precedence over the stored URL and is passed
                // as a local file path with a scheme prefix.
                if(videoFile != null){
                    Intent intent = new Intent(mContext, ChatVideoPreviewActivity.class);
                    intent.putExtra("video_file_path", "fill://" + videoFile.getFilePath());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, ChatVideoPreviewActivity.class);
                    intent.putExtra("video_file_path", user.getVideo());
                    startActivity(intent);
                }

            }
        });


        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });


    }

    private void initViews() {

        getSupportActionBar().hide();

        titleBar = findViewById(R.id.tb_title);
        uploadView = findViewById(R.id.tv_upload);
        videoImage = findViewById(R.id.iv_video);
        emptyLayout = findViewById(R.id.ll_empt);
        videoContainer = findViewById(R.id.fl_video);

        titleBar.setTitleColor(getResources().getColor(R.color.color_333333));
        titleBar.setTitle("形象视频");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check below returns before any upload: an empty list, an empty path, a missing
        // file, or a thumbnail that could not be saved. Only the first entry is used, matching the
        // single selection requested from the picker.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                    List<VideoFile> list = JSON.parseArray(data.getStringExtra("video_list"), VideoFile.class);
                    if (list == null || list.size() == 0) {
                        AppUtil.reportUnexpected();
                        return;
                    }
                    videoFile = list.get(0);
                    String path = videoFile.getFilePath();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(ImageVideoActivity.this, R.string.select_failed);
                        return;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        ToastUtil.showToast(ImageVideoActivity.this, R.string.select_failed);
                        return;
                    }
                        // The bitmap comes from the same call that displays it; it is written to a
                        // fresh image file because the upload takes file paths.
                        thumbnail = ImageLoader.getInstance().displayLocalVideoThumb(path, videoImage);
                        thumbnailPath = FileUtils.createFile(ImageVideoActivity.this, FileUtils.TYPE_IMAGE).getPath();
                    if (!BitmapUtil.saveBitmap(thumbnail, thumbnailPath)) {
                        return;
                    }
                    videoLength = videoFile.getFileLength();
                    selectId = videoFile.get_id();

                    emptyLayout.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);

                // Reached only after every check has passed and the thumbnail file exists.
                uploadVideo(videoFile);
            }
        }
    }
    /**
     * The video path is added first and the thumbnail second, and the success callback takes the
     * first URL as the video. The loading indicator shown here is dismissed by the error callback,
     * or later by postVideoInfo's callbacks.
     */
    public void uploadVideo(VideoFile videoFile) {
        LoadingHelper.show(ImageVideoActivity.this);
        List<String> paths = new ArrayList<>();
        paths.add(videoFile.getFilePath());
        paths.add(thumbnailPath);
        ImageUploadHelper.uploadImages(paths, new ImageUploadHelper.UploadListener() {
            @Override
            public void onAllUploaded(List<String> urls) {
                HashMap<String, String> params = new HashMap<>();
                params.put("video", urls.get(0));
                params.put("videoState","0");
                postVideoInfo(params);

            }

            @Override
            public void onUploaded(String error) {
                LoadingHelper.dismiss();
                ToastUtil.showErrorToast(ImageVideoActivity.this);
            }
        }, true);
    }


    /**
     * Sends the changed fields to the user update endpoint and ends the loading indicator begun in
     * uploadVideo on both a response and a network error; the response is handed to
     * Result.checkSuccess.
     */
    private void postVideoInfo(HashMap<String, String> params) {

        OkHttpClientManager.post().url(coreManager.getConfig().USER_UPDATE)
                .params(params)
                .build(true, true)
                .execute(new ObjectCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        LoadingHelper.dismiss();
                        Result.checkSuccess(ImageVideoActivity.this, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismiss();
                        ToastUtil.showNetError(ImageVideoActivity.this);
                    }
                });

    }
}
