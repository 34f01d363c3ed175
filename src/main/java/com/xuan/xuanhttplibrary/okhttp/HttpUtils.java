package com.xuan.xuanhttplibrary.okhttp;

/**
 * Second entry point: get() starts a GET like OkHttpClientManager.get().
 */
public class HttpUtils {

    public static RequestBuilder get() {
        return OkHttpClientManager.get();
    }
}
