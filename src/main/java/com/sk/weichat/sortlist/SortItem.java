/*
 * Pairs an item with its index letter. Both are fixed at construction, and getData and getBean
 * return the same object.
 */
package com.sk.weichat.sortlist;

/**
 * An item of a list sorted by name, with the index letter of its name ("A".."Z" or "#").
 */
public class SortItem<T> {
    private final String firstLetter;
    private final T data;

    public SortItem(String firstLetter, T data) {
        this.firstLetter = firstLetter;
        this.data = data;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public T getData() {
        return data;
    }

    /**
     * The same as getData.
     */
    public T getBean() {
        return data;
    }
}
