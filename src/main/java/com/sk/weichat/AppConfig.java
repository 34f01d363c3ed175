/*
 * Build-time constants for the app, all static finals: a debug flag, package and build
 * identifiers, the version code and name, the product flavor, and the keys and IDs passed to
 * external services. Since every field is a compile-time constant, code that reads them compiles
 * against the values directly.
 */
package com.sk.weichat;

public final class AppConfig {
    /**
     * Because DEBUG is a constant false, an if block guarded by it is a constant condition that
     * the Java compiler may leave out of the built code.
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.xiangqin.hl";
    public static final String BUILD_TYPE = "release";
    /**
     * VERSION_CODE is the integer build number and VERSION_NAME is the string shown to users; the
     * two are kept as separate fields.
     */
    public static final int VERSION_CODE = 102;
    public static final String VERSION_NAME = "1.0.2";
    public static final String BUILD_SUFFIX = "-20210222";
    public static final String FLAVOR = "client";
    public static final String CRASH_APP_ID = "YOUR_CRASH_APP_ID";
    public static final String GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
    public static final String ACCESS_ID = "YOUR_ACCESS_ID";
    public static final String SDK_KEY_A = "YOUR_SDK_KEY_A";
    public static final String SDK_KEY_B = "YOUR_SDK_KEY_B";
    public static final String SDK_KEY_C = "YOUR_SDK_KEY_C";
    /**
     * Kept as an opaque encoded value; nothing in this class decodes or checks it.
     */
    public static final String ENCODED_BLOB = "2x6ifASBbyNDq2hd22UQtorZpvQR2rfGN2KrZdIL9F5guN79nJWIfBr0PzA+wPPmmTVBVKVcOTcoELQlaPGUeG0bIc6rxQwzKNUs+gYnB8BES0vZh7oIu7m7MCY3RaMnmpuUFiMMeIaKS86n510dh3dD8XVa09W67suczMt7sJNzXTgMcGsI87R57rWW+BDW6BawwJ15U74X0n5cNU2vjQRJAr3qSIWx7VpkuxDIdzk8B7N4eCaDw3eiLZdrs3ebQodsG0i1EDOhyzZA3tQdeQ==";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SIGNING_SHA1 = "YOUR_SIGNING_SHA1";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
}
