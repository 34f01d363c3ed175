/*
 * Overrides only parseReply: the envelope fields are filled as in BaseCallback, and the payload
 * array is converted to a List of the constructor's class.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.List;

/**
 * Reply payload is a JSON array of the class given to the constructor: onResponse(ArrayResult&lt;T&gt;).
 */
public abstract class ArrayCallback<T> extends BaseCallback<T> {

    public ArrayCallback(Class<T> clazz) {
        super(clazz);
    }

    public void onResponse(ArrayResult<T> result) {
    }

    @Override
    protected Runnable parseReply(JSONObject json) {
        final ArrayResult<T> result = new ArrayResult<>();
        fillResult(result, json);
        // Each key falls back on the other: a reply with only "data":[...] sets both data and
        // value to that list; with neither key both are null.
        List<T> data = toList(json.getJSONArray("data"));
        List<T> value = toList(json.getJSONArray("value"));
        result.setData(data != null ? data : value);
        result.setValue(value != null ? value : data);
        // Only onResponse(ArrayResult) runs here, not BaseCallback's two object deliveries.
        return new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        };
    }

    private List<T> toList(JSONArray array) {
        return array == null ? null : array.toJavaList(clazz);
    }
}
