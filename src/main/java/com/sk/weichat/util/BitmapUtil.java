/*
 * Writes bitmaps as JPEG at quality 90. saveBitmap writes to a given path and creates missing
 * parent folders. The saveImage overloads write to a new timestamped file in the cache folder
 * "images" and return its path or "". The path overload decodes first, and a failed decode reaches
 * saveBitmap as null, which yields "".
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing bitmaps to files.
 */
public class BitmapUtil {

    /**
     * Writes the bitmap as a JPEG to the path; false when there is no bitmap or it cannot be
     * written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the method returns false.
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // compress's own false is passed on, and try-with-resources closes the stream in every
            // case.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves a copy of the local image in the app's cache; its path, or "" when the image cannot
     * be read or written.
     */
    public static String saveImage(Context context, String localPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        return saveImage(context, bitmap);
    }

    /**
     * Saves the bitmap in the app's cache; its path, or "" when it cannot be written.
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "images");
        // Names come from the current millisecond, so two saves in the same millisecond get the
        // same name and the second overwrites the first.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        return saveBitmap(bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : "";
    }
}
