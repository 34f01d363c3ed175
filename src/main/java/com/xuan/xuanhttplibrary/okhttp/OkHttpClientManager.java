/*
 * Builds one shared client lazily on the first getInstance call. The token is a static field that
 * the client's interceptor reads on every request, so setAccessToken takes effect on the next
 * request without rebuilding anything. get and post only create RequestBuilders, which later
 * enqueue on this same client.
 */
package com.xuan.xuanhttplibrary.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient and the access token. Every request made through that client carries
 * the token as HTTP header "access_token". get() sends a GET; post() sends a POST.
 */
public class OkHttpClientManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OkHttpClientManager instance;
    private static volatile String accessToken;

    private final OkHttpClient okHttpClient;

    private OkHttpClientManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read once into a local so the check and the header use the same value if
                        // another thread changes the token meanwhile.
                        String token = accessToken;
                        // A header already on the request is kept, and with a null token none is
                        // added.
                        if (token != null && request.header("access_token") == null) {
                            request = request.newBuilder().header("access_token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static OkHttpClientManager getInstance() {
        // The outer check skips locking once the instance is built; the inner one stops two
        // threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (OkHttpClientManager.class) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(false);
    }
}
