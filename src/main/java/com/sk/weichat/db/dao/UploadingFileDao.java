/*
 * Removes records of chat file uploads in progress through an ORMLite DAO on a lazily created
 * singleton. A record is matched on both the user id and the packet id.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.UploadingFile;
import com.sk.weichat.db.SQLiteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat file uploads in progress.
 */
public class UploadingFileDao {
    private static UploadingFileDao instance;

    private final RuntimeExceptionDao<UploadingFile, Integer> dao;

    private UploadingFileDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(UploadingFile.class);
    }

    public static synchronized UploadingFileDao getInstance() {
        if (instance == null) {
            instance = new UploadingFileDao();
        }
        return instance;
    }

    /**
     * Forgets the upload of message packetId by loginUserId.
     */
    public void delete(String loginUserId, String packetId) {
        // Both entries must match, so another user's upload of the same packet stays.
        Map<String, Object> values = new HashMap<>();
        values.put("userId", loginUserId);
        values.put("packetId", packetId);
        // Queries first, then deletes what matched, so every row for this user and packet goes;
        // with no match an empty list is deleted and nothing changes.
        dao.delete(dao.queryForFieldValuesArgs(values));
    }
}
