/*
 * Shared integer constants: a result code passed between the photo preview and the album, and a
 * retry limit for location lookups.
 */
package com.sk.weichat;

public class AppConstants {
    /**
     * The album reloads on this result, which the photo preview returns on every exit.
     */
    public static final int RESULT_CODE_MULTI_IMAGE_PREVIEW = 201;
    /**
     * How many failed location attempts LocationHelper reports before it gives up; screens that wait
     * for a fix stop waiting when the reported count reaches it.
     */
    public static final int LOCATION_FAILED_LIMIT = 3;
}
