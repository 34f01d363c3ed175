/*
 * Holds the server-derived URLs that other code reads as static fields. They start from the
 * default server address and are all rebuilt together by setServerUrl. Readers always see the
 * latest assignment, not a value fixed at class load.
 */
package com.sk.weichat;

public class Constants {
    public static final String IMAGE_TOKEN_KEY = "image_token";
    public static final String FILE_TOKEN_KEY = "file_token";
    /**
     * Where uploaded files are served; set from the server address whenever the config is built.
     */
    public static String IMAGE_BASE_URL = com.sk.weichat.config.AppConfig.DEFAULT_SERVER_URL + "file/";
    /**
     * Declared after IMAGE_BASE_URL, so static initialization copies its already computed value.
     */
    public static String FILE_BASE_URL = IMAGE_BASE_URL;
    public static String AVATAR_URL_PREFIX = com.sk.weichat.config.AppConfig.DEFAULT_SERVER_URL + "avatar/";
    public static String BANNER_URL = com.sk.weichat.config.AppConfig.DEFAULT_SERVER_URL + "banner";
    public static String USER_AGREEMENT_URL = com.sk.weichat.config.AppConfig.DEFAULT_SERVER_URL + "agreement";
    public static String PRIVACY_POLICY_URL = com.sk.weichat.config.AppConfig.DEFAULT_SERVER_URL + "privacy";

    /**
     * Paths are appended directly, so baseUrl must end with a slash. For example, a base of "X/"
     * gives "X/file/" and "X/avatar/", while a base of "X" would give "Xfile/".
     */
    public static void setServerUrl(String baseUrl) {
        IMAGE_BASE_URL = baseUrl + "file/";
        // Strings are not linked, so FILE_BASE_URL has to be reassigned here, or it would keep the
        // old server's address.
        FILE_BASE_URL = IMAGE_BASE_URL;
        AVATAR_URL_PREFIX = baseUrl + "avatar/";
        BANNER_URL = baseUrl + "banner";
        USER_AGREEMENT_URL = baseUrl + "agreement";
        PRIVACY_POLICY_URL = baseUrl + "privacy";
    }
}
