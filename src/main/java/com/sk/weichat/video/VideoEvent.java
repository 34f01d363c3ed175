/*
 * Carries one file path to EventBus subscribers; EasyCameraActivity posts it with a picture's
 * path.
 */
package com.sk.weichat.video;

/**
 * Posted when a video has been recorded; path is the file.
 */
public class VideoEvent {
    public String path;

    public VideoEvent(String path) {
        this.path = path;
    }
}
