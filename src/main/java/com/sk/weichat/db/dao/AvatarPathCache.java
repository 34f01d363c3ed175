/*
 * Maps an avatar URL to a file name in the "avatar" folder of the app cache, using one instance
 * for the whole process.
 */
package com.sk.weichat.db.dao;

import com.sk.weichat.MyApplication;

import java.io.File;

/**
 * Where the original image of an avatar URL is cached on this device.
 */
public class AvatarPathCache {
    private static AvatarPathCache instance;

    private final File directory;

    private AvatarPathCache() {
        directory = new File(MyApplication.getInstance().getCacheDir(), "avatar");
    }

    public static synchronized AvatarPathCache getInstance() {
        if (instance == null) {
            instance = new AvatarPathCache();
        }
        return instance;
    }

    /**
     * The cache file path for avatarUrl: the same URL always gets the same path.
     */
    public String getPath(String avatarUrl) {
        // mkdirs runs on every request, so the folder exists again after the cache has been
        // cleared.
        directory.mkdirs();
        // String.valueOf turns a null URL into "null", so a null URL does not throw here.
        return new File(directory, Integer.toHexString(String.valueOf(avatarUrl).hashCode()) + ".jpg").getAbsolutePath();
    }
}
