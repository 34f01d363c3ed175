/*
 * Collects text and up to nine picked picture paths, then publishes in two stages. First the
 * pictures go through ImageUploadHelper; only once all their URLs are back is the post sent. The
 * static sendRelease is the shared last step, also used by the video screen: it adds the location,
 * posts, and re-enables the publish button on every server reply. The publish button stays
 * disabled from the tap until the upload fails or the server responds, so repeated taps during
 * that time do nothing.
 */
package com.sk.weichat.ui.circle.range;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.Records;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.view.photopicker.SelectModel;
import com.sk.weichat.view.photopicker.intent.PhotoPickerIntent;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Compose and publish a text or picture post. The pictures are uploaded first; the post goes to
 * releaseAddUrl {type 1 text / 2 pictures, content, img = JSON array of the picture URLs, x and y
 * = the device's latitude and longitude when it has a fix}. The
 * created post comes back as the Serializable Records extra "msg_id" with RESULT_OK.
 */
public class SendShuoshuoActivity extends BaseActivity {
    private static final int REQUEST_ALBUM = 1;
    private static final int MAX_IMAGES = 9;

    /**
     * Local file paths in picker order. The list is replaced on each picker result and capped at
     * MAX_IMAGES.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private EditText contentEdit;
    private TextView imagesText;
    private TextView publishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen is already finishing after super.onCreate, no views are inflated and no
        // handlers are wired.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_send_shuoshuo);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_send_shuoshuo);
        publishView = findViewById(R.id.tv_title_right);
        publishView.setText(R.string.screens_publish);
        publishView.setOnClickListener(v -> publish());
        contentEdit = findViewById(R.id.et_content);
        imagesText = findViewById(R.id.tv_images);
        findViewById(R.id.btn_add_image).setOnClickListener(v -> {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setMaxTotal(MAX_IMAGES);
            // The picker gets a copy of the current selection, so it starts with those pictures
            // checked but works on its own list.
            intent.setSelectedPaths(new ArrayList<>(imagePaths));
            startActivityForResult(intent, REQUEST_ALBUM);
        });
        showImageCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or null data leaves the previous selection untouched.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            imagePaths.clear();
            if (paths != null) {
                // Keeps at most nine even if the picker returns more; for example, 11 paths keep
                // the first 9.
                imagePaths.addAll(paths.subList(0, Math.min(MAX_IMAGES, paths.size())));
            }
            showImageCount();
        }
    }

    private void showImageCount() {
        imagesText.setText(getString(R.string.screens_selected_images, imagePaths.size()));
    }

    private void publish() {
        final String content = contentEdit.getText().toString().trim();
        // A post needs text or at least one picture; text that is only whitespace counts as empty
        // after trim.
        if (TextUtils.isEmpty(content) && imagePaths.isEmpty()) {
            Toast.makeText(this, R.string.screens_send_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        publishView.setEnabled(false);
        // Text-only posts skip the upload and go out as type 1.
        if (imagePaths.isEmpty()) {
            sendRelease(content, null);
            return;
        }
        ImageUploadHelper.uploadImages(imagePaths, new ImageUploadHelper.UploadListener() {
            @Override
            public void onUploaded(String result) {
                publishView.setEnabled(true);
                Toast.makeText(mContext, R.string.screens_upload_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAllUploaded(List<String> result) {
                // The uploaded URLs go out as the img JSON array with type 2.
                sendRelease(content, result);
            }
        }, false);
    }

    private void sendRelease(String content, List<String> imageUrls) {
        Map<String, String> params = new HashMap<>();
        // A null imageUrls chooses type 1; any list, even an empty one, chooses type 2 and adds
        // img.
        params.put("type", imageUrls == null ? "1" : "2");
        params.put("content", content);
        if (imageUrls != null) {
            params.put("img", JSON.toJSONString(imageUrls));
        }
        sendRelease(this, params, publishView);
    }

    /**
     * Publishes the post and returns the created one as the "msg_id" extra; SendVideoActivity
     * publishes through here too.
     */
    static void sendRelease(Activity activity, Map<String, String> params, View publishView) {
        // The place of the post, as the login screen sends it: a coordinate of 0 is unknown.
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // Only both being exactly 0 drops x and y. For example, latitude 0 with longitude 113.2
        // still sends both.
        if (latitude != 0 || longitude != 0) {
            params.put("x", String.valueOf(latitude));
            params.put("y", String.valueOf(longitude));
        }
        // x and y are added to the caller's own params map before it is posted.
        OkHttpClientManager.post().url(AccountHolder.getConfig(activity).releaseAddUrl).params(params).build(true)
                .execute(new ObjectCallback<Records>(Records.class) {
                    @Override
                    public void onResponse(ObjectResult<Records> result) {
                        publishView.setEnabled(true);
                        // On success the created Records goes back to the caller and the screen
                        // closes. A failed check leaves the screen open with the button enabled
                        // again.
                        if (Result.checkSuccess(activity, result) && result.getValue() != null) {
                            Intent data = new Intent();
                            data.putExtra("msg_id", result.getValue());
                            activity.setResult(RESULT_OK, data);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        publishView.setEnabled(true);
                        Toast.makeText(activity, R.string.screens_net_error_tip, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
