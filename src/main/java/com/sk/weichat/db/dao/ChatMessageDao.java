/*
 * A second entry point to the ChatMessage table. Saving is delegated to ChatRecordDao, and
 * deleting a conversation runs here on the same ORMLite DAO from the shared SQLiteHelper.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The same chat record table as ChatRecordDao, reached under this name.
 */
public class ChatMessageDao {
    private static ChatMessageDao instance;

    private final RuntimeExceptionDao<ChatMessage, Integer> dao;

    private ChatMessageDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(ChatMessage.class);
    }

    public static synchronized ChatMessageDao getInstance() {
        if (instance == null) {
            instance = new ChatMessageDao();
        }
        return instance;
    }

    /**
     * Stores an outgoing single-chat message; the same as ChatRecordDao.saveMessage.
     */
    public boolean saveNewSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        return ChatRecordDao.getInstance().saveMessage(ownerId, friendId, message);
    }

    /**
     * Deletes every stored message of ownerId's conversation with friendId.
     */
    public void deleteMessages(String ownerId, String friendId) {
        Map<String, Object> values = new HashMap<>();
        values.put("ownerId", ownerId);
        values.put("friendId", friendId);
        // Reads the matching rows first and then deletes that list, so with no matching rows
        // nothing is removed. Rows are matched by the ownerId and friendId that saveMessage
        // stamped, so rows saved without them are not found.
        dao.delete(dao.queryForFieldValuesArgs(values));
    }
}
