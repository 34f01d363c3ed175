/*
 * Shows a photo album as a three-column grid and lets the user add pictures to it. Each successful
 * load from the photo-list URL replaces photoList, rebuilds imagePaths from the returned URLs and
 * creates a new adapter. New images come in two ways: from the picker through onActivityResult, or
 * from a VideoEvent on the event bus. They are compressed with Luban into compressedPaths,
 * uploaded by ImageUploadHelper, and the joined URLs are posted to the photo-add URL, after which
 * the album is loaded again. Both ways share compressedPaths, which is cleared only after the add
 * request succeeds.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.qiniu.android.utils.StringUtils;
import com.sk.weichat.AppConstants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.PhotoList;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewDelActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.EasyCameraActivity;
import com.sk.weichat.video.VideoEvent;
import com.sk.weichat.view.ImageSelectWindow;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MyImageListActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView photoRecyclerView;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the album
     * code works out as 1 + 1 = 2.
     */
    private static final int REQUEST_CAMERA = 1;// 相机
    private static final int REQUEST_ALBUM = REQUEST_CAMERA + 1;// 相册
    /**
     * Server records of the album. Each successful load replaces this list rather than refilling
     * it, which is why initPhotoAdapter builds a new adapter afterwards.
     */
    private List<PhotoList> photoList;
    PhotoEditAdapter photoAdapter;

    private ImageSelectWindow imageSelectWindow;
    private Uri cameraImageUri;

    /**
     * URLs of the loaded photos, in list order. They cap how many more images the picker may
     * return and are handed to the preview screen that allows deletion.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Local files waiting to be uploaded: compressed outputs, files that skip compression, and
     * originals whose compression failed. Only a successful add request empties it, so after a
     * failed upload or add the same files are sent again with the next batch.
     */
    ArrayList<String> compressedPaths = new ArrayList<>();
    /**
     * Number of Luban results received for the current compressAndUpload batch; it is reset to 0
     * before each launch.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        // Unregistered in onDestroy, so onVideoRecorded receives VideoEvent only while this
        // activity exists.
        EventBus.getDefault().register(this);
        photoList = new ArrayList<>();
        // The grid adapter is only built in the success callback of loadPhotos, and it uses the
        // RecyclerView that initViews looks up.
        loadPhotos();
        initViews();
    }

    private void initViews() {
        // The TitleBar in the layout takes the action bar's place; only its left button does
        // anything, and it closes the screen.
        getSupportActionBar().hide();
        photoRecyclerView = findViewById(R.id.rl_xc);
        titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle("相册");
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

    private void initPhotoAdapter() {
        // Three columns. A new adapter is made on every successful load instead of refreshing the
        // old one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyApplication.getContext(), 3);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoEditAdapter(0, photoList);
        photoRecyclerView.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // A position equal to the data size is one past the last photo and counts as the
                // add tile; with 4 photos, position 4 opens the picker.
                if (position == photoAdapter.getData().size()) {
                    onAddPhotoClick();
                } else if (position == 0) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(photoList.get(0).getUrl());
                    Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
                    intent.putExtra("images", urls);
                    intent.putExtra("position", position);
                    intent.putExtra("change_selected", false);
                    mContext.startActivity(intent);
                } else {
                    // Any other photo opens the preview that allows deletion, with the full URL
                    // list and records. It is started with request code 200; when it returns the
                    // preview result code, onActivityResult reloads the album.
                    Intent intent = new Intent(MyImageListActivity.this, MultiImagePreviewDelActivity.class);
                    intent.putExtra("images", imagePaths);
                    intent.putExtra("photos", (Serializable) photoList);
                    intent.putExtra("position", position);
                    intent.putExtra("change_selected", false);
                    startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * Fetches the album. A success code of 0 swaps in the returned list, rebuilds imagePaths in
     * the same order and rebuilds the grid. Any other code leaves the screen as it is, and a
     * network error shows a toast.
     */
    public void loadPhotos() {
        //图片列表
        OkHttpClientManager.get().url(coreManager.getConfig().photoListUrl).build()
                .execute(new ArrayCallback<PhotoList>(PhotoList.class) {
                    @Override
                    public void onResponse(ArrayResult<PhotoList> result) {
                        if (result.getSuccess() == 0) {
                            // Empties the old list before the field is pointed at the result list.
                            photoList.clear();
                            imagePaths.clear();
                            photoList = result.getValue();
                            for (int i = 0; i < photoList.size(); i++) {
                                imagePaths.add(photoList.get(i).getUrl());
                            }
                            initPhotoAdapter();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(MyImageListActivity.this);
                    }
                });
    }

    //添加图片
    private void onAddPhotoClick() {
        openPhotoPicker();
    }

    // 调用选择器
    private void openPhotoPicker() {
        List<String> photos = new ArrayList<>();
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setCrop(false);
        // The picker may return at most 9 images minus those already in the album; with 6 photos
        // loaded, up to 3 can be picked.
        intent.setMaxTotal(9 - imagePaths.size()); // 最多多少张图
        // The picker starts with nothing preselected.
        intent.setSelectedPaths((ArrayList<String>) photos); // 已选中的图片
        intent.setShowAnimation(false);
        intent.setOriginal(false);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void openCamera() {
        // Not started for a result, so it never reaches the REQUEST_CAMERA branch of
        // onActivityResult; this screen takes recorded files through onVideoRecorded.
        startActivity(new Intent(this, EasyCameraActivity.class));
    }

    /**
     * Handles the two buttons of imageSelectWindow. It closes the window first, then opens either
     * the camera screen or the picker.
     */
    class ImageSourceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            imageSelectWindow.dismiss();
            switch (v.getId()) {
                case R.id.open_zx:
                    openCamera();
                    break;
                case R.id.open_xc:
                    openPhotoPicker();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch needs cameraImageUri to be set; without it the failed-picture toast is
        // shown.
        if (requestCode == REQUEST_CAMERA) {// 拍照
            if (resultCode == RESULT_OK) {
                if (cameraImageUri != null) {
                    compressAndUploadFile(new File(cameraImageUri.getPath()));
                } else {
                    ToastUtil.showToast(this, R.string.c_take_picture_failed);
                }
            }
        } else if (requestCode == REQUEST_ALBUM) {// 相册
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean isOriginal = data.getBooleanExtra("select_result_Original", false);
                    // 这里压缩上传
                    compressAndUpload(data.getStringArrayListExtra("select_result"), isOriginal);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (resultCode == AppConstants.RESULT_CODE_MULTI_IMAGE_PREVIEW) {
            loadPhotos();
        }
    }

    /**
     * Splits the picked paths into files Luban compresses (those ending in jpg, jpeg, png or webp)
     * and all others, which are queued unchanged. The suffix check is case-sensitive, so "a.JPG"
     * is queued without compression.
     */
    private void compressAndUpload(ArrayList<String> paths, boolean isOriginal) {
        // 提取出来GIF之类的格式，不需要压缩的图片文件
        List<String> noCompressList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            List<String> suffixList = Arrays.asList("jpg", "jpeg", "png", "webp");
            boolean canCompress = false;
            for (int j = 0; j < suffixList.size(); j++) {
                if (paths.get(i).endsWith(suffixList.get(j))) {
                    canCompress = true;
                    break;
                }
            }
            if (!canCompress) {
                noCompressList.add(paths.get(i));
            }
        }
        if (noCompressList.size() > 0) {
            compressedPaths.addAll(noCompressList);
        }
        // Removes the queued paths from the caller's list, so paths then holds only files to
        // compress, and its size is the count the callbacks wait for.
        paths.removeAll(noCompressList);
        // When nothing is left to compress, for example when only a GIF was picked, the upload
        // starts at once.
        if (paths.isEmpty()) {
            uploadCompressedImages();
            return;
        }
        // The upload starts once every path left to compress is done; a path whose compression
        // fails goes up as it is. ignoreBy(100) is the size in KB below which an image is left alone.
        count = 0;
        Luban.with(this).load(paths).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                count++;
                compressedPaths.add(file.getPath());
                // With 3 paths, the third callback brings count to 3 and starts the upload,
                // whether that callback is a success or an error.
                if (count == paths.size()) {
                    // 压缩完了上传
                    uploadCompressedImages();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Results come in the order of paths, so the failed one is paths.get(count); it
                // goes up as it is.
                compressedPaths.add(paths.get(count));
                count++;
                if (count == paths.size()) {
                    uploadCompressedImages();
                }
            }
        }).launch();
    }

    /**
     * Shows a loading indicator and uploads every path in compressedPaths. When all uploads
     * succeed, the returned URLs are joined with commas ("u1,u2") and handed to submitImageUrls,
     * which hides the indicator. When an upload fails, the indicator is hidden and an error toast
     * is shown.
     */
    private void uploadCompressedImages() {
        LoadingHelper.showLoading(this);
        ImageUploadHelper.uploadImages(compressedPaths, new ImageUploadHelper.UploadListener() {
            @Override
            public void onAllUploaded(List<String> urls) {
                // 全部图片上传完成，提交图片地址
                submitImageUrls(StringUtils.join(urls.toArray(new String[urls.size()]), ","));
            }

            @Override
            public void onUploaded(String error) {
                // 上传失败
                LoadingHelper.dismissLoading();
                ToastUtil.showErrorToast(MyImageListActivity.this);
            }
        }, true);
    }

    /**
     * Posts the comma-joined URLs as the url parameter. Only a success code of 0 empties
     * compressedPaths and reloads the album; any other outcome just hides the loading indicator.
     */
    private void submitImageUrls(String urls) {
        Map<String, String> params = new HashMap<>();
        params.put("url", urls);
        OkHttpClientManager.get().url(coreManager.getConfig().photoAddUrl).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getSuccess() == 0) {
                            compressedPaths.clear();
                            loadPhotos();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread for each VideoEvent. The event's path is compressed and uploaded the
     * same way as a single camera picture.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoRecorded(VideoEvent event) {
        compressAndUploadFile(new File(event.path));
    }

    /**
     * Compresses one file and then uploads the whole queue. Inside onSuccess, the callback's file
     * parameter hides this one, so the compressed output is queued there. In onError, this
     * original file is queued instead.
     */
    private void compressAndUploadFile(File file) {
        // Sizes are logged in whole KB by integer division, so 1500 bytes prints as 1KB.
        Log.e("zq", "压缩前图片路径:" + file.getPath() + "压缩前图片大小:" + file.length() / 1024 + "KB");
        Luban.with(this)
                .load(file)            //传输FILE对象
                .ignoreBy(100)	//设置忽略图片的大小KB
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e("zq", "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                        compressedPaths.add(file.getPath());
                        uploadCompressedImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("zq", "压缩失败,原图上传");
                        compressedPaths.add(file.getPath());
                        uploadCompressedImages();
                    }
                }).launch();
    }
}
