package com.sk.weichat.sortlist;

import java.util.ArrayList;

/**
 * A list of items sorted by name.
 */
public class SortedList<T> extends ArrayList<SortItem<T>> {
}
