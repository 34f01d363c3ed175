/*
 * OkHttp calls onFailure or onResponse on its own thread. Both end in a Runnable posted to the
 * main looper, so onError and the onResponse overloads always run there. Subclasses change how a
 * reply becomes that Runnable by overriding parseReply, using fillResult and toObjectResult for
 * the shared envelope.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of all callbacks. It is also an okhttp3.Callback, so it can be handed to enqueue directly.
 * The reply is parsed off the main thread and delivered on the main thread.
 * Used directly, it receives both onResponse(ObjectResult&lt;T&gt;) and onResponse(T) with the payload.
 */
public abstract class BaseCallback<T> implements Callback {
    /**
     * A new Handler per post, each bound to the main looper.
     */
    protected static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Target type for the payload; null or Void.class means no payload is parsed.
     */
    protected final Class<T> clazz;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Default no-ops, so a subclass overrides only the deliveries it wants.
     */
    public void onResponse(T result) {
    }

    public void onResponse(ObjectResult<T> result) {
    }

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        postError(call, e);
    }

    private void postError(final Call call, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        Runnable delivery;
        // The HTTP status is not checked: any reply whose body parses to a JSON object goes on to
        // parseReply. try-with-resources closes the body even when parsing fails.
        try (ResponseBody body = response.body()) {
            JSONObject json = JSON.parseObject(body.string());
            // An empty body parses to null and is reported as an error naming the status, e.g.
            // "empty reply, HTTP 204".
            if (json == null) {
                throw new IOException("empty reply, HTTP " + response.code());
            }
            delivery = parseReply(json);
        } catch (Exception e) {
            postError(call, e);
            return;
        }
        // Exceptions thrown by the delivery on the main thread are not caught here.
        mainHandler().post(delivery);
    }

    /**
     * Runs on the network thread: turns the reply into the delivery that runs on the main thread.
     */
    protected Runnable parseReply(JSONObject json) {
        final ObjectResult<T> result = toObjectResult(json, clazz);
        return new Runnable() {
            @Override
            public void run() {
                // The envelope arrives first, then the bare payload, which is null when the reply
                // had none.
                onResponse(result);
                onResponse(result.getData());
            }
        };
    }

    protected static void fillResult(Result result, JSONObject json) {
        // Missing number keys read as 0 and missing strings as null, so an absent resultCode
        // counts as failure for Result.checkSuccess.
        result.setResultCode(json.getIntValue("resultCode"));
        result.setResultMsg(json.getString("resultMsg"));
        result.setSuccess(json.getIntValue("success"));
        result.setMsg(json.getString("msg"));
    }

    protected static <T> ObjectResult<T> toObjectResult(JSONObject json, Class<T> clazz) {
        ObjectResult<T> result = new ObjectResult<>();
        fillResult(result, json);
        if (clazz != null && clazz != Void.class) {
            T data = json.getObject("data", clazz);
            T value = json.getObject("value", clazz);
            // Each key falls back on the other, as in ArrayCallback: a reply with only value fills
            // data with it too.
            result.setData(data != null ? data : value);
            result.setValue(value != null ? value : data);
        }
        return result;
    }
}
