/*
 * Parses the reply exactly as BaseCallback does but changes the second delivery, which gets the
 * whole ObjectResult instead of the payload.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * Reply payload is one object of the class given to the constructor: onResponse(ObjectResult&lt;T&gt;).
 * Raw subclasses override onResponse(Object) and receive the ObjectResult there.
 */
public abstract class ObjectCallback<T> extends BaseCallback<T> {

    public ObjectCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Runnable parseReply(JSONObject json) {
        final ObjectResult<T> result = toObjectResult(json, clazz);
        return new Runnable() {
            @Override
            public void run() {
                // The envelope comes first. The raw cast on the next call makes it resolve to
                // onResponse(T) under its erased signature onResponse(Object), so a raw subclass
                // overriding onResponse(Object) receives the ObjectResult.
                onResponse(result);
                ((BaseCallback) ObjectCallback.this).onResponse((Object) result);
            }
        };
    }
}
