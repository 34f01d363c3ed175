/*
 * Keeps login user records, keyed by user id, in an ORMLite table reached through a lazily created
 * singleton. saveUserLogin inserts or overwrites a whole record. updateMsgBackGround reads the
 * stored record, changes one field and writes it back.
 */
package com.sk.weichat.db.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.SQLiteHelper;

/**
 * The stored login users, keyed by userId.
 */
public class UserDao {
    private static UserDao instance;

    private final RuntimeExceptionDao<User, String> dao;

    private UserDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(User.class);
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /**
     * The stored user, or null when there is none (also for an empty userId).
     */
    public User getUserByUserId(String userId) {
        // Null or empty ids return before any query is made.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return dao.queryForId(userId);
    }

    /**
     * Stores the user, replacing the stored copy with the same userId.
     */
    public void saveUserLogin(User user) {
        dao.createOrUpdate(user);
    }

    /**
     * Sets the chat background URL of the stored user; does nothing when the user is not stored.
     */
    public void updateMsgBackGround(String userId, String url) {
        // Reads the stored copy so that the update writes back every other field as it is in the
        // table, with only the URL changed.
        User user = getUserByUserId(userId);
        if (user != null) {
            user.setMsgBackGroundUrl(url);
            dao.update(user);
        }
    }
}
