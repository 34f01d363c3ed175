package com.sk.weichat;

public class AppConstants {
    /**
     * The album reloads on this result, which the photo preview returns on every exit.
     */
    public static final int RESULT_CODE_PHOTO_CHANGED = 201;
    public static final int RESULT_CODE_MULTI_IMAGE_PREVIEW = RESULT_CODE_PHOTO_CHANGED;
}
