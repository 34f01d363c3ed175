/*
 * Passes an upload straight to ImageUploadHelper.uploadFileWithName; its callback type only
 * renames that helper's listener.
 */
package com.sk.weichat.helper;

import java.io.File;

/**
 * Uploads one picked file (the feed background) to the file storage; the upload itself is
 * {@link ImageUploadHelper#uploadFileWithName}. Callbacks run on the main thread.
 */
public class FileUploader {

    /**
     * onSuccess receives the file's URL and its local path; onFailure a message and the local path.
     */
    public interface UploadCallback extends ImageUploadHelper.FileUploadListener {
    }

    public static void upload(String userId, File file, UploadCallback callback, boolean seedo) {
        // Every argument, seedo included, is handed over unchanged, so results arrive exactly as
        // that helper reports them.
        ImageUploadHelper.uploadFileWithName(userId, file, callback, seedo);
    }
}
