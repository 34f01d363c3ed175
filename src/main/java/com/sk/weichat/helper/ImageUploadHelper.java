/*
 * Uploads chat attachments, single files and batches of images through the qiniu UploadManager.
 * Every upload goes to the host of the app's own server, as returned by uploadZone. Each path
 * builds a storage key from the user id, the date and usually the file name, and picks the image
 * or the file token stored in preferences. On success it turns the key returned by the server into
 * a download URL by prefixing IMAGE_BASE_URL or FILE_BASE_URL. uploadChatFile also registers a
 * cancel flag in cancelFlags that cancelUpload can set, posts progress events on EventBus, and
 * writes progress and the final URL to the chat record database. uploadImages runs blocking
 * uploads one after another on an RxJava io thread and hands the collected URLs to its listener on
 * the main thread.
 */
package com.sk.weichat.helper;

import android.net.Uri;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {

    /**
     * Keyed by message packetId: the cancel flag of each chat upload in flight, which the upload
     * checks. uploadChatFile adds the entry, cancelUpload sets it and the upload callback removes it.
     */
    private static Map<String, AtomicBoolean> cancelFlags = new HashMap<>();

    /**
     * The cancel event is posted even when no flag is stored for packetId, so event listeners hear
     * of the cancel either way.
     */
    public static void cancelUpload(String packetId) {
        EventBus.getDefault().post(new EventUploadCancel(packetId));
        AtomicBoolean cancelled = cancelFlags.get(packetId);
        if (cancelled != null) {
            // Setting the flag only marks the upload; the transfer stops when the library next
            // polls the cancellation signal built from this flag in uploadChatFile.
            new Thread(() -> cancel(cancelled)).start();
        }
    }

    private static void cancel(AtomicBoolean cancelled){
        cancelled.set(true);
    }

    /**
     * Uploads go to the app's own server, the host:port of the server_url setting, over http.
     */
    private static com.qiniu.android.common.Zone uploadZone() {
        Uri server = Uri.parse(com.sk.weichat.config.AppConfig.getInstance(MyApplication.getInstance()).getServerUrl());
        // getPort returns -1 when the URL names no port, so only the host is used; with port 8092
        // the entry becomes host:8092.
        String host = server.getPort() == -1 ? server.getHost() : server.getHost() + ":" + server.getPort();
        return new com.qiniu.android.common.FixedZone(new String[]{host});
    }

    /**
     * When the message already has a file path and seedo is false, the message is handed to
     * notifyUploadStatus and nothing is uploaded here. Only an empty path or seedo true reaches
     * the qiniu upload below, and the outcome arrives later on the completion handler, not as a
     * return value.
     */
    public static void uploadChatFile(final String mLoginUserId, final String toUserId, final ChatMessage message, final ChatUploadHelper.OnUploadListener listener, boolean seedo) {
        if (!TextUtils.isEmpty(message.getFilePath()) && !seedo) {
            notifyUploadStatus(mLoginUserId, toUserId, message, listener, new File(message.getFilePath()));
            return;
        }
        // 90-second connect and response timeouts, plain http, at most 3 retries; uploadFile,
        // uploadFileWithName and uploadImage build the same configuration.
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder()
                .connectTimeout(90)
                .useHttps(false)
                .retryMax(3)
                .responseTimeout(90)
                .zone(uploadZone());
        com.qiniu.android.storage.Configuration config = builder.build();

        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager(config);

        // A non-numeric mLoginUserId leaves userId at -1. Java's remainder keeps the sign, so
        // lastDigits is -1 too and the key starts with "/u/-1/-1/".
        int userId = -1;
        try {
            userId = Integer.parseInt(mLoginUserId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: userId 123456 gives lastDigits 3456 and a key like
        // "/u/3456/123456/<date>/photo.jpg".
        int lastDigits = userId % 10000;

        // image types use the image token, voice/video/file use the file token
        String token = "";
        // Types other than 2, 3, 4, 6 and 9 match no branch and keep the initial token, yet the
        // upload below is still started.
        if (message.getType() == 2 || message.getType() == 4) {
            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY);

        } else if (message.getType() == 3) {
            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY);

        } else if (message.getType() == 6 || message.getType() == 9) {

            token = PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY);

        }
        File file = new File(message.getFilePath());
        String key = "/u/" + lastDigits + "/" + userId + "/" + TimeUtil.getDateString() + "/" + file.getName();
        Log.e("qiniu", key + "  qiNiu  " + mLoginUserId);
        Map<String, String> params = new HashMap<>();
        // Values under x: keys go to the server with the file as custom variables: the file's MD5
        // and the raw mLoginUserId string, sent even when it failed to parse.
        params.put("x:md5", Md5Util.getFileMd5(file));
        params.put("x:userId", mLoginUserId);
        // The flag is stored before put starts, so a cancelUpload arriving during the upload finds
        // it; a second upload with the same packetId replaces the earlier entry.
        AtomicBoolean cancelled = new AtomicBoolean();
        cancelFlags.put(message.getPacketId(), cancelled);
        // put returns at once and the handler below runs when the upload ends; the last
        // UploadOptions argument, cancelled::get, is the cancellation signal the library polls, so
        // setting the flag stops the transfer.
        uploadManager.put(file, key, token, new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                // The uploading record and the stored cancel flag are cleared before the outcome is
                // checked, so success and failure both end tracking of this upload.
                UploadingFileDao.getInstance().delete(mLoginUserId, message.getPacketId());
                cancelFlags.remove(message.getPacketId());
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        // The prefix is chosen from the key's suffix, not from the message type: a
                        // key ending in photo.jpg yields image/jpg and IMAGE_BASE_URL, while a key
                        // ending in .mp3 yields FILE_BASE_URL.
                        if (getMimeType(key).contains("image")) {

                            url = Constants.IMAGE_BASE_URL + info.response.getString("key");
                        } else {

                            url = Constants.FILE_BASE_URL + info.response.getString("key");
                        }
                    } catch (JSONException e) {
                        // If the response has no key field, url stays null and that null is what
                        // the mapping, the database and the listener receive.
                        e.printStackTrace();
                    }
                    MessageUtils.saveFileMapping(MyApplication.getInstance(), url, message.getFilePath());
                    // The database row is marked uploaded with the URL whether or not a listener
                    // exists; the in-memory message gets the URL and upload flag only when a
                    // listener is present, just before onUploadSuccess.
                    ChatRecordDao.getInstance().updateMessageUploadState(mLoginUserId, toUserId, message.getPacketId(), true, url);
                    if (listener != null) {
                        message.setContent(url);
                        message.setUpload(true);
                        listener.onUploadSuccess(toUserId, message);
                    }
                } else {
                    if (listener != null) {
                        // On failure the listener is told and an error is reported, but the
                        // message's upload state in the database is left as it was.
                        listener.onUploadFailed(toUserId, message);
                    }
                    AppUtil.reportError("上传文件失败，");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }
        }, new com.qiniu.android.storage.UploadOptions(params, null, false, new com.qiniu.android.storage.UpProgressHandler() {
            @Override
            public void progress(String key, double v) {
                Log.i("qiniu", key + ": " + v);
                // v runs from 0 to 1 and is scaled to a whole percent that is both posted on
                // EventBus and saved to the database; 0.456 gives 45 because the int cast
                // truncates, and exactly 1.0 gives 100.
                if (v == 1.0) {
                    EventBus.getDefault().post(new EventUploadFileRate(message.getPacketId(), 100));
                    ChatRecordDao.getInstance().updateMessageUploadProgress(mLoginUserId, toUserId, message.getPacketId(), 100);
                } else {
                    EventBus.getDefault().post(new EventUploadFileRate(message.getPacketId(), (int) (v * 100)));
                    ChatRecordDao.getInstance().updateMessageUploadProgress(mLoginUserId, toUserId, message.getPacketId(), (int) (v * 100));
                }
            }
        }, cancelled::get));
    }

    private static void notifyUploadStatus(String mLoginUserId, final String toUserId, final ChatMessage message, final ChatUploadHelper.OnUploadListener listener, File file) {
    }

    private static void notifyUploadResult(String packetId, final FileUploadListener listener, final File file) {
    }

    static String getMimeType(String url) {
        return detectMimeType(url);
    }

    /**
     * Only the end of the string is inspected, so a whole key or URL can be passed; callers only
     * test whether the result contains image.
     */
    private static final String detectMimeType(String url) {
        String mimeType;


        // The suffix match is case-sensitive and limited to these spellings. ".Png" or ".Jpeg"
        // fall through to application/octet-stream and are treated as non-image files.
        if (url.endsWith(".png") || url.endsWith(".PNG")) {
            mimeType = "image/png";

        } else if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".JPEG") || url.endsWith(".JPG")) {
            // Both the .jpg and the .jpeg spellings map to image/jpg.
            mimeType = "image/jpg";
        } else if (url.endsWith(".bmp") || url.endsWith(".BMP")) {
            mimeType = "image/bmp";
        } else {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * onSuccess receives the download URL and the local absolute path; onFailure, as used in this
     * class, receives a localized message from tip_upload_result_empty and the path.
     */
    public interface FileUploadListener {
        void onSuccess(String url, String filePath);

        void onFailure(String s, String filePath);
    }

    /**
     * The key is o/<lastDigits>/<userId> with no date or file name, so user 20001 always uploads
     * to o/1/20001 whatever the file. The image token and IMAGE_BASE_URL are used for every file
     * type, and a non-numeric mLoginUserId makes Integer.parseInt throw NumberFormatException to
     * the caller before any upload starts.
     */
    public static void uploadFile(final String mLoginUserId, final File file, final FileUploadListener listener, boolean seedo) {
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder()
                .connectTimeout(90)
                .useHttps(false)
                .retryMax(3)
                .responseTimeout(90)
                .zone(uploadZone());
        com.qiniu.android.storage.Configuration config = builder.build();

        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager(config);
        // No custom x: variables are sent here, unlike uploadChatFile.
        Map<String, String> params = new HashMap<>();
        int userId = Integer.parseInt(mLoginUserId);
        int lastDigits = userId % 10000;
        String key = "o/" + lastDigits + "/" + userId;

        uploadManager.put(file, key, PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY), new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        url = Constants.IMAGE_BASE_URL + info.response.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onSuccess(url, file.getAbsolutePath());
                    }
                } else {
                    if (listener != null) {
                        // The failure text comes from a string resource, not from the server's
                        // error; the error details only reach the log.
                        listener.onFailure(MyApplication.getContext().getString(R.string.tip_upload_result_empty), file.getAbsolutePath());
                    }
                    AppUtil.reportError("上传文件失败，");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }
        }, new com.qiniu.android.storage.UploadOptions(params, null, false, new com.qiniu.android.storage.UpProgressHandler() {
            @Override
            public void progress(String key, double v) {
                Log.i("qiniu", key + ": " + v);
            }
        }, null));

    }

    /**
     * Uploads one file under a key of user, date and file name and reports through
     * FileUploadListener; unlike uploadFile, mLoginUserId is used as text and is not parsed.
     */
    public static void uploadFileWithName(final String mLoginUserId, final File file, final FileUploadListener listener, boolean seedo) {
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder()
                .connectTimeout(90)
                .useHttps(false)
                .retryMax(3)
                .responseTimeout(90)
                .zone(uploadZone());
        com.qiniu.android.storage.Configuration config = builder.build();

        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager(config);
        Map<String, String> params = new HashMap<>();
        // Key is user, date and bare file name: "/sdcard/a.png" becomes "<userId>/<date>/a.png".
        String key = mLoginUserId + "/" + TimeUtil.getDateString() + "/" + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);

        // This one value decides both the token and the base URL: .png, .jpg or .bmp keys get the
        // image token and IMAGE_BASE_URL, anything else the file token and FILE_BASE_URL. It is
        // computed once, so the two choices always agree.
        String mimeType = detectMimeType(key);
        uploadManager.put(file, key,mimeType.contains("image")? PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY):PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY), new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    String url = null;
                    try {
                        if (mimeType.contains("image")) {

                            url = Constants.IMAGE_BASE_URL + info.response.getString("key");
                        } else {

                            url = Constants.FILE_BASE_URL + info.response.getString("key");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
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
        }, new com.qiniu.android.storage.UploadOptions(params, null, false, new com.qiniu.android.storage.UpProgressHandler() {
            @Override
            public void progress(String key, double v) {
                Log.i("qiniu", key + ": " + v);
            }
        }, null));

    }

    /**
     * In this class onUploaded receives only the error message of a failed batch, and
     * onAllUploaded receives the URLs once every file has succeeded.
     */
    public interface UploadListener {
        void onUploaded(String result);

        void onAllUploaded(List<String> result);
    }

    /**
     * concatMap subscribes to each file's upload only after the previous one completes, so files
     * upload one at a time in list order and the URLs stay in that order. The first failure ends
     * the stream: later files are not uploaded and onAllUploaded never fires. An empty list
     * completes at once with no items, so neither listener method is called.
     */
    public static void uploadImages(List<String> files, UploadListener listener, boolean seedo) {
        // Shared only by the callbacks of this batch, which all run on the main thread because of
        // observeOn below.
        List<String> urls = new ArrayList<>();
        Log.e("test", files.size() + "  "+"要上传图片的个数");
        io.reactivex.Observable.fromIterable(files).concatMap(image -> createUploadObservable(image)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(url -> onImageUploaded(urls, files, listener, url), throwable -> onUploadError(listener, throwable));
    }

    private static io.reactivex.ObservableSource<String> createUploadObservable(final String image) throws Exception {
        // subscribeOn moves the blocking syncPut in uploadImage onto the io scheduler; the upload
        // starts only when concatMap subscribes.
        return io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<String>) emitter -> uploadImage(image, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * syncPut blocks until the upload ends. Success emits exactly one URL and then completes,
     * which lets concatMap move on to the next file; failure emits an IOException carrying
     * info.error.
     */
    private static void uploadImage(String image, io.reactivex.ObservableEmitter emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder().connectTimeout(90).useHttps(false).retryMax(3).responseTimeout(90).zone(uploadZone());
        com.qiniu.android.storage.Configuration config = builder.build();

        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager(config);
        params.put("x:md5", Md5Util.getFileMd5(new File(image)));
        // Same key rule as uploadFileWithName, for the logged-in user: user, date and the text
        // after the last "/".
        String key = com.sk.weichat.config.AppConfig.getInstance(MyApplication.getInstance()).getUserId("") + "/" + TimeUtil.getDateString() + "/" + image.substring(image.lastIndexOf("/") + 1);
        Log.e("ket", key);

        String mimeType = detectMimeType(key);

        // No progress handler and no cancellation signal are passed, so progress of these uploads
        // is not reported.
        com.qiniu.android.http.ResponseInfo info = uploadManager.syncPut(image, key, mimeType.contains("image") ? PreferenceUtil.getString(MyApplication.getInstance(), Constants.IMAGE_TOKEN_KEY) : PreferenceUtil.getString(MyApplication.getInstance(), Constants.FILE_TOKEN_KEY), new com.qiniu.android.storage.UploadOptions(params, null, false, null, null));

        if (info.isOK()) {
            String url = null;
            try {
                if (mimeType.contains("image")) {

                    url = Constants.IMAGE_BASE_URL + info.response.getString("key");
                } else {

                    url = Constants.FILE_BASE_URL + info.response.getString("key");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            emitter.onNext(url);
            emitter.onComplete();
        } else {
            emitter.onError(new IOException(info.error));
        }
    }

    /**
     * URLs are collected in the order of the files. onAllUploaded fires only once the count
     * reaches the number of input files.
     */
    private static void onImageUploaded(List<String> urls, List<String> files, UploadListener listener, String url) throws Exception {
        urls.add(url);
        if (urls.size() == files.size()) {
            listener.onAllUploaded(urls);
        }
    }

    /**
     * For a failure coming from uploadImage the message is info.error, and that text is what
     * onUploaded receives.
     */
    private static void onUploadError(UploadListener listener, Throwable throwable) throws Exception {
        Log.e("file", String.valueOf(throwable.getMessage()));
        listener.onUploaded(throwable.getMessage());
    }

}
