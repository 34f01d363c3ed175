/*
 * Counts and lists the unread like and comment entries of a login user from an ORMLite table,
 * through a lazily created singleton. One private query selects rows by owner id and an unread
 * flag, and both the count and the list build on it.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.MyZan;
import com.sk.weichat.db.SQLiteHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The likes and comments on the posts of each login user that are not read yet.
 */
public class ZanDao {
    private static ZanDao instance;

    private final RuntimeExceptionDao<MyZan, Integer> dao;

    private ZanDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(MyZan.class);
    }

    public static synchronized ZanDao getInstance() {
        if (instance == null) {
            instance = new ZanDao();
        }
        return instance;
    }

    /**
     * Matches rows where loginUserId equals userId and read is false; both conditions must hold.
     */
    private List<MyZan> queryUnread(String userId) {
        Map<String, Object> values = new HashMap<>();
        values.put("loginUserId", userId);
        values.put("read", false);
        return dao.queryForFieldValuesArgs(values);
    }

    /**
     * Loads every matching row and counts them in memory.
     */
    public int getUnreadCount(String userId) {
        return queryUnread(userId).size();
    }

    /**
     * The same as getUnreadCount.
     */
    public int countUnread(String userId) {
        return getUnreadCount(userId);
    }

    /**
     * The unread entries of userId, newest first.
     */
    public List<MyZan> getZanList(String userId) {
        List<MyZan> zans = queryUnread(userId);
        // The comparator passes b before a so larger times come first; times 5, 9, 7 become 9, 7,
        // 5. The list from the query is sorted in place and returned.
        Collections.sort(zans, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return zans;
    }
}
