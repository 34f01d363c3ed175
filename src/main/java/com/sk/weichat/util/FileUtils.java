/*
 * Gives camera, album and crop results a file path the screens can use. New files are named by
 * type and time under the external pictures folder. Camera and crop intents reach those files
 * through FileProvider with read and write grants. Album picks become local paths, copied into the
 * cache when needed, and saves go to MediaStore's Pictures on a background thread. Without a
 * system cropper, cropImage crops in-process and calls the screen's onActivityResult on the next
 * main-thread turn, so both routes end the same way.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sk.weichat.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Files of the app: new media files, the camera, the album, cropping, and saving to the album.
 * <p>
 * Media files are created in the app's external pictures directory and handed out as file://
 * Uris (callers read them back with {@code new File(uri.getPath())}); where another app writes
 * to them they are shared through the FileProvider "&lt;package&gt;.fileprovider"
 * (res/xml/app_file_paths.xml).
 */
public class FileUtils {
    /**
     * The media type of a new file: an image (JPEG); any other value is a video (MP4).
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * A null or empty path counts as absent without touching the disk.
     */
    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file if there is one; true when no file is left at the path.
     */
    public static boolean deleteFile(String path) {
        // An empty path has nothing to delete and counts as success; an existing file that fails
        // to delete returns false.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    private static File mediaDir(Context context) {
        // App-specific external storage can be unavailable, so a "pictures" folder in internal
        // storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new, not yet existing, media file.
     */
    public static File createFile(Context context, int type) {
        // The file is only named here, not created: type 1 gives IMG_<millis>.jpg, and any other
        // type gives VID_<millis>.mp4.
        String name = (type == TYPE_IMAGE ? "IMG_" : "VID_") + System.currentTimeMillis()
                + (type == TYPE_IMAGE ? ".jpg" : ".mp4");
        return new File(mediaDir(context), name);
    }

    public static Uri createImageUri(Context context, int type) {
        return Uri.fromFile(createFile(context, type));
    }

    public static Uri getOutputMediaFileUri(Activity activity, int type) {
        return createImageUri(activity, type);
    }

    /**
     * The output file of an edited image.
     */
    public static File getEditFile() {
        // Uses the application context, so it works without an activity.
        return new File(mediaDir(MyApplication.getContext()), "EDIT_" + System.currentTimeMillis() + ".jpg");
    }

    private static Uri shareable(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    /**
     * The camera writes its photo to the given file Uri.
     */
    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Uri target = shareable(activity, output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        // The output Uri is also set as ClipData, so the grant flags cover it and the camera app
        // may write there.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, target));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent albumIntent() {
        // ACTION_PICK on the external images collection; getImagePath reads the result's data Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static void selectImage(Activity activity, int requestCode) {
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    public static void openAlbum(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(albumIntent(), requestCode);
    }

    /**
     * The picked image as a local file path (a content Uri is copied into the app's cache); null
     * when the result carries no image.
     */
    public static String getImagePath(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is taken as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Context context = MyApplication.getContext();
        // A content Uri cannot be opened as a File, so its bytes are copied to a cache file with a
        // timestamped name; nothing here deletes these copies.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, which yields null as if no image had been picked.
            if (in == null) {
                return null;
            }
            copy(in, out);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static String getPath(Intent data) {
        return getImagePath(data);
    }

    /**
     * Crops the source image to the aspect ratio and scales it to outputX x outputY into the
     * output file Uri, then onActivityResult gets requestCode with RESULT_OK. The system cropper
     * is used where the device has one; otherwise the image is centre-cropped here.
     */
    public static void cropImage(Activity activity, Uri source, Uri output, int requestCode,
                                 int aspectX, int aspectY, int outputX, int outputY) {
        // Both Uris become content Uris for the cropper, and the source is added to the ClipData
        // too so the read grant covers it.
        Uri in = shareable(activity, source);
        Uri out = shareable(activity, output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning a bitmap
        // in the result.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        ClipData clip = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, out);
        clip.addItem(new ClipData.Item(in));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // resolveActivity tells whether any installed app handles the crop action.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        // The fallback treats output's path as a file, so output must be a file Uri. source may be
        // either kind, since it is opened through the ContentResolver.
        int resultCode = cropHere(activity, source, new File(output.getPath()), aspectX, aspectY, outputX, outputY)
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The screen hears the crop done here as it would hear the cropper's, once this returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // onActivityResult is protected, so it is reached by reflection. The method looked
                // up on Activity still dispatches to the screen's override. A reflection failure
                // is rethrown on the main thread.
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, requestCode, resultCode, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean cropHere(Context context, Uri source, File output, int aspectX, int aspectY, int outputX, int outputY) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Tries full width first, then the height that keeps the aspect. Example: a 1200 x 800
        // image at aspect 1:1 wants 1200 high, more than 800, so the crop becomes 800 x 800
        // starting at x 200, y 0.
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // The crop is then scaled to exactly outputX x outputY with filtering, whatever its own
        // size.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        return BitmapUtil.saveBitmap(scaled, output.getAbsolutePath());
    }

    /**
     * Copies a local image, or downloads a remote one, into the shared Pictures album, then says
     * how it went.
     */
    public static void saveToAlbum(Context context, String path) {
        // The application context keeps the background thread from holding on to the calling
        // screen.
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            boolean saved;
            try {
                // A path containing "://" is downloaded through Glide, blocking this thread until
                // done; any other path is used as a local file.
                File file = path.contains("://") ? Glide.with(app).asFile().load(path).submit().get() : new File(path);
                saved = insertIntoAlbum(app, file);
            } catch (Exception e) {
                saved = false;
            }
            final String message = saved ? "已保存到相册" : "保存失败";
            // Posted to the main thread, since the toast is shown from there rather than from this
            // worker thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private static boolean insertIntoAlbum(Context context, File file) throws IOException {
        ContentValues values = new ContentValues();
        // The album entry always gets a new JPEG name and type, whatever the source file's format.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from API 29; on older versions MediaStore chooses where the
        // entry goes.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means MediaStore did not create the row, which counts as a failed save.
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            // openOutputStream can return null, which counts as a failed save.
            if (out == null) {
                return false;
            }
            copy(in, out);
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream; the loop also stops on 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
