/*
 * Adds no behaviour: its constructor only passes the element class to ArrayCallback.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Same as ArrayCallback: the payload is a list, delivered as onResponse(ArrayResult&lt;T&gt;).
 */
public abstract class ListCallback<T> extends ArrayCallback<T> {

    public ListCallback(Class<T> clazz) {
        super(clazz);
    }
}
