/*
 * Filled by ArrayCallback; data and value hold the same list when the reply had either key, and
 * both are null when it had neither.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

import java.util.List;

/**
 * A reply whose payload is a JSON array (the same list under "data" and "value").
 */
public class ArrayResult<T> extends Result {
    private List<T> data;
    private List<T> value;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getValue() {
        return value;
    }

    public void setValue(List<T> value) {
        this.value = value;
    }
}
