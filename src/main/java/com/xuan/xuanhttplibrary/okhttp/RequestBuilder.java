/*
 * Each instance collects a URL, string params, file parts and a token flag. execute turns them
 * into one OkHttp Request and enqueues it on the client shared by OkHttpClientManager. The
 * callback receives everything that follows, including a failure to build the request. Fields are
 * changed in place, so executing the same builder twice sends the params as they stand after the
 * first run, token included.
 */
package com.xuan.xuanhttplibrary.okhttp;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * url(..).params(..).build(..).execute(callback). GET sends the params as the query string, POST as a
 * form (multipart once a file was added). A terminal whose first flag is true adds the access token
 * as param "access_token".
 */
public class RequestBuilder {
    /**
     * Content type for every file part, whatever the file holds.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final boolean get;
    private String url;
    /**
     * Insertion order is the order the params are sent in; putting an existing key again replaces
     * its value but keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    /**
     * Stays false unless build(true) or build(true, ...) is called, so build() alone leaves the
     * token param out.
     */
    private boolean withToken;

    RequestBuilder(boolean get) {
        this.get = get;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null map adds nothing; the entries are copied, so later changes to the caller's map are
     * not seen.
     */
    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestBuilder params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public RequestBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder build() {
        return this;
    }

    public RequestBuilder build(boolean withToken) {
        this.withToken = withToken;
        return this;
    }

    /**
     * The second flag has no effect; only withToken is kept.
     */
    public RequestBuilder build(boolean withToken, boolean flag) {
        return build(withToken);
    }

    public void execute(BaseCallback<?> callback) {
        Request request;
        // Building can throw, for example when url is null or not a valid http or https URL; the
        // error goes to onFailure with a null Call, and from there to onError on the main thread.
        try {
            request = toRequest();
        } catch (Exception e) {
            callback.onFailure(null, new IOException(e));
            return;
        }
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }

    private Request toRequest() {
        String token = OkHttpClientManager.getAccessToken();
        // A caller's own access_token param wins, and with no token set nothing is added. The
        // value is written into params, so it stays there after this call.
        if (withToken && token != null && params.get("access_token") == null) {
            params.put("access_token", token);
        }
        if (get) {
            // A query already in url is kept and the params are appended to it; entries with null
            // values are skipped here and in both bodies.
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        RequestBody body;
        // Without files the params form a URL-encoded form; a single file switches the whole body
        // to multipart/form-data, with the params as text parts.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // The part's filename is the file's own name; the bytes are read when the body is
                // written, not here.
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
