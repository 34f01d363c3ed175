package com.sk.weichat.helper;

import android.text.TextUtils;
import android.util.Log;

import com.sk.weichat.AppUtil;
import com.sk.weichat.Constants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventUploadCancel;
import com.sk.weichat.bean.event.EventUploadFileRate;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatRecordDao;
import com.sk.weichat.db.dao.UploadingFileDao;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.MessageUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static upload helpers for chat files, single files and image batches. Each call builds its own
 * upload manager with the same builder settings.
 */
public class ImageUploadHelper {

    /**
     * Keyed by message packetId. cancelUpload reads it and the chat upload callback removes the
     * entry, but no code in this class adds one.
     */
    private static Map<String, Call> pendingCalls = new HashMap<>();

    /**
     * The cancel event is posted even when no call is stored for packetId, so event listeners hear
     * of the cancel either way.
     */
    public static void cancelUpload(String packetId) {
        EventBus.getDefault().post(new EventUploadCancel(packetId));
        Call call = pendingCalls.get(packetId);
        if (call != null) {
            // The cancel runs on a new thread so the caller does not wait for it.
            new Thread(() -> cancelCall(call)).start();
        }
    }

    private static void cancelCall(Call call){
        call.cancel();
    }

    public static void uploadChatFile(final String mLoginUserId, final String toUserId, final ChatMessage message, final ChatUploadHelper.OnUploadListener listener, boolean seedo) {
        // With a stored path and seedo false, control goes to notifyUploadStatus and nothing is
        // uploaded. The upload runs only when seedo is true or the path is empty.
        if (!TextUtils.isEmpty(message.getFilePath()) && !seedo) {
            notifyUploadStatus(mLoginUserId, toUserId, message, listener, new File(message.getFilePath()));
            return;
        }
        com.qiniu.android.d.c.a_2 builder = new com.qiniu.android.d.c.a_2()
                .c(90)
                .c(false)
                .b(true)
                .g(3)
                .d(90);
        com.qiniu.android.d.c config = builder.a();

        com.qiniu.android.d.p uploadManager = new com.qiniu.android.d.p(config);

        // A non-numeric mLoginUserId leaves userId at -1. Java's remainder keeps the sign, so
        // asInt is -1 too and the key starts with "/u/-1/-1/".
        int userId = -1;
        try {
            userId = Integer.parseInt(mLoginUserId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: userId 123456 gives asInt 3456 and a key like
        // "/u/3456/123456/<date>/photo.jpg".
        int asInt = userId % 10000;

        // image types use the image token, voice/video/file use the file token
        String token = "";
        // Any type other than 2, 3, 4, 6 or 9 leaves the token as an empty string.
        if (message.getType() == 2 || message.getType() == 4) {
            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY);

        } else if (message.getType() == 3) {
            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY);

        } else if ((message.getType() == 6) | (message.getType() == 9)) {

            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY);

        }
        File file = new File(message.getFilePath());
        String key = "/u/" + asInt + "/" + userId + "/" + TimeUtil.getDateString() + "/" + file.getName();
        Log.e("qiniu", key + "  qiNiu  " + mLoginUserId);
        Map<String, String> params = new HashMap<>();
        // Qiniu passes on only custom variables whose names start with "x:".
        params.put("x:md5", Md5Util.getFileMd5(file));
        params.put("x:userId", mLoginUserId);
        uploadManager.a(file, key, token, new com.qiniu.android.d.m() {
            @Override
            public void a(String key, com.qiniu.android.http.e info, JSONObject res) {
                // The uploading record and the stored call are cleared before the outcome is
                // checked, so success and failure both end tracking of this upload.
                UploadingFileDao.getInstance().delete(mLoginUserId, message.getPacketId());
                pendingCalls.remove(message.getPacketId());
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.c()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        // The URL prefix follows the file extension in the key, not the token
                        // chosen from the message type. A type 4 file without a listed image
                        // extension gets FILE_BASE_URL.
                        if (getMimeType(key).contains("image")) {

                            url = Constants.IMAGE_BASE_URL + info.H.getString("key");
                        } else {

                            url = Constants.FILE_BASE_URL + info.H.getString("key");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MessageUtils.saveFileMapping(MyApplication.getInstance(), url, message.getFilePath());
                    ChatRecordDao.getInstance().updateMessageUploadState(mLoginUserId, toUserId, message.getPacketId(), true, url);
                    // The database record is updated either way. The in-memory message is only
                    // changed when a listener is given.
                    if (listener != null) {
                        message.setContent(url);
                        message.setUpload(true);
                        listener.onUploadSuccess(toUserId, message);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed(toUserId, message);
                    }
                    AppUtil.reportError("上传文件失败，");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }
        }, new com.qiniu.android.d.q(params, null, false, new com.qiniu.android.d.n() {
            @Override
            public void a(String key, double v) {
                Log.i("qiniu", key + ": " + v);
                // Casting truncates, so 0.996 reports 99. Only v of exactly 1.0 reports 100.
                if (v == 1.0) {
                    EventBus.getDefault().post(new EventUploadFileRate(message.getPacketId(), 100));
                    ChatRecordDao.getInstance().updateMessageUploadProgress(mLoginUserId, toUserId, message.getPacketId(), 100);
                } else {
                    EventBus.getDefault().post(new EventUploadFileRate(message.getPacketId(), (int) (v * 100)));
                    ChatRecordDao.getInstance().updateMessageUploadProgress(mLoginUserId, toUserId, message.getPacketId(), (int) (v * 100));
                }
            }
        }, null));
    }

    private static void notifyUploadStatus(String mLoginUserId, final String toUserId, final ChatMessage message, final ChatUploadHelper.OnUploadListener listener, File file) {
    }

    private static void notifyUploadResult(String packetId, final FileUploadListener listener, final File file) {
    }

    static String getMimeType(String url) {
        String type = null;
        type = detectMimeType(url);
        return type;
    }

    private static final String detectMimeType(String url) {
        String mimeType;


        // The suffix match is case-sensitive and limited to these spellings. ".jpeg" or ".Png"
        // fall through to application/octet-stream and are treated as non-image files.
        if (url.endsWith(".png") || url.endsWith(".PNG")) {
            mimeType = "image/png";

        } else if (url.endsWith(".jpg") || url.endsWith(".JPEG") || url.endsWith(".JPG")) {
            mimeType = "image/jpg";
        } else if (url.endsWith(".bmp") || url.endsWith(".BMP")) {
            mimeType = "image/bmp";
        } else {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    public interface FileUploadListener {
        void onSuccess(String url, String filePath);

        void onFailure(String s, String filePath);
    }

    public static void uploadFile(final String mLoginUserId, final File file, final FileUploadListener listener, boolean seedo) {
        com.qiniu.android.d.c.a_2 builder = new com.qiniu.android.d.c.a_2()
                .c(90)
                .c(false)
                .b(true)
                .g(3)
                .d(90);
        com.qiniu.android.d.c config = builder.a();

        com.qiniu.android.d.p uploadManager = new com.qiniu.android.d.p(config);
        Map<String, String> params = new HashMap<>();
        // This parse has no catch, so a non-numeric mLoginUserId throws NumberFormatException to
        // the caller.
        int userId = Integer.parseInt(mLoginUserId);
        int asInt = userId % 10000;
        // The key has no date or file name. Example: userId 123456 always gives "o/3456/123456",
        // so every call for that user uses the same key.
        String key = "o/" + asInt + "/" + userId;

        uploadManager.a(file, key, PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY), new com.qiniu.android.d.m() {
            @Override
            public void a(String key, com.qiniu.android.http.e info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.c()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        url = Constants.IMAGE_BASE_URL + info.H.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (listener != null && listener != null) {
                        listener.onSuccess(url, file.getAbsolutePath());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(MyApplication.getContext().getString(R.string.tip_upload_result_empty), file.getAbsolutePath());
                    }
                    AppUtil.reportError("上传文件失败，");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }
        }, new com.qiniu.android.d.q(params, null, false, new com.qiniu.android.d.n() {
            @Override
            public void a(String key, double v) {
                Log.i("qiniu", key + ": " + v);
            }
        }, null));

    }

    public static void uploadFileWithName(final String mLoginUserId, final File file, final FileUploadListener listener, boolean seedo) {
        com.qiniu.android.d.c.a_2 builder = new com.qiniu.android.d.c.a_2()
                .c(90)
                .c(false)
                .b(true)
                .g(3)
                .d(90);
        com.qiniu.android.d.c config = builder.a();

        com.qiniu.android.d.p uploadManager = new com.qiniu.android.d.p(config);
        Map<String, String> params = new HashMap<>();
        // Key is date plus bare file name. "/sdcard/a.png" becomes "<date>/a.png", so two files
        // with the same name on the same date share a key.
        String key = TimeUtil.getDateString() + "/" + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);

        // The token and the URL prefix both come from this one extension check.
        String mimeType = detectMimeType(key);
        uploadManager.a(file, key,mimeType.contains("image")? PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY):PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY), new com.qiniu.android.d.m() {
            @Override
            public void a(String key, com.qiniu.android.http.e info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.c()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        if (mimeType.contains("image")) {

                            url = Constants.IMAGE_BASE_URL + info.H.getString("key");
                        } else {

                            url = Constants.FILE_BASE_URL + info.H.getString("key");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (listener != null && listener != null) {
                        listener.onSuccess(url, file.getAbsolutePath());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(MyApplication.getContext().getString(R.string.tip_upload_result_empty), file.getAbsolutePath());
                    }
                    AppUtil.reportError("上传文件失败，");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }
        }, new com.qiniu.android.d.q(params, null, false, new com.qiniu.android.d.n() {
            @Override
            public void a(String key, double v) {
                Log.i("qiniu", key + ": " + v);
            }
        }, null));

    }

    public interface UploadListener {
        void onUploaded(String result);

        void onAllUploaded(List<String> result);
    }

    /**
     * onAllUploaded receives the list of URLs. onUploaded receives an error message, not a URL.
     */
    public static void uploadImages(List<String> files, UploadListener listener, boolean seedo) {
        List<String> strings = new ArrayList<>();
        Log.e("test", files.size() + "  "+"要上传图片的个数");
        io.reactivex.w.e(files).a((io.reactivex.b.h<String, io.reactivex.aa<String>>) image -> createUploadObservable(image)).a(io.reactivex.android.b.a_2.a()).b((io.reactivex.b.g<String>) s -> onImageUploaded(strings, files, listener, s), (io.reactivex.b.g<Throwable>) throwable -> onUploadError(listener, throwable));
    }

    /**
     * Each image is uploaded on its own observable, and uploadImage blocks until its upload
     * returns.
     */
    private static io.reactivex.aa<String> createUploadObservable(final String image) throws Exception {
        return io.reactivex.w.a((io.reactivex.y<String>) emitter -> uploadImage(image, emitter)).c(io.reactivex.e.a_2.b());
    }

    private static void uploadImage(String image, io.reactivex.x emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        com.qiniu.android.d.c.a_2 builder = new com.qiniu.android.d.c.a_2().c(90).c(false).b(true).g(3).d(90);
        com.qiniu.android.d.c config = builder.a();

        com.qiniu.android.d.p uploadManager = new com.qiniu.android.d.p(config);
        params.put("x:md5", Md5Util.getFileMd5(new File(image)));
        // Same key rule as uploadFileWithName: date plus the text after the last "/".
        String key = TimeUtil.getDateString() + "/" + image.substring(image.lastIndexOf("/") + 1);
        Log.e("ket", key);

        String mimeType = detectMimeType(key);

        com.qiniu.android.http.e info = uploadManager.a(image, key, mimeType.contains("image") ? PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY) : PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY), new com.qiniu.android.d.q(params, null, false, null, null));

        // Failure is turned into an IOException on the emitter so the error handler in
        // uploadImages receives it.
        if (info.c()) {
            String url = null;
            try {
                if (mimeType.contains("image")) {

                    url = Constants.IMAGE_BASE_URL + info.H.getString("key");
                } else {

                    url = Constants.FILE_BASE_URL + info.H.getString("key");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            emitter.a(url);
            emitter.ap_();
        } else {
            emitter.a(new IOException(info.C));
        }
    }

    /**
     * URLs are collected in arrival order. onAllUploaded fires only once the count reaches the
     * number of input files.
     */
    private static void onImageUploaded(List<String> strings, List<String> files, UploadListener listener, String s) throws Exception {
        strings.add(s);
        if (strings.size() == files.size()) {
            listener.onAllUploaded(strings);
        }
    }

    private static void onUploadError(UploadListener listener, Throwable throwable) throws Exception {
        Log.e("file", throwable.getMessage());
        listener.onUploaded(throwable.getMessage());
    }

}
