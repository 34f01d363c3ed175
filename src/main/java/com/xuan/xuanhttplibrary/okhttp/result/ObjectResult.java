/*
 * Filled by BaseCallback.toObjectResult; both fields stay null when the reply had neither key or
 * no payload class was given.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * A reply whose payload is one object (the same payload under "data" and "value").
 */
public class ObjectResult<T> extends Result {
    private T data;
    private T value;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
