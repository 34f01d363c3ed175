/*
 * Stores and updates chat messages, always locating a row by login user and packetId. saveMessage
 * inserts or replaces a row. The two update methods change a stored row only when that lookup
 * finds it, so upload state for a message that was never saved is dropped.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat records of each login user (ownerId) with each peer or group (friendId); a message is
 * one row per owner and packetId.
 */
public class ChatRecordDao {
    private static ChatRecordDao instance;

    private final RuntimeExceptionDao<ChatMessage, Integer> dao;

    private ChatRecordDao() {
        dao = SQLiteHelper.getInstance().getRuntimeExceptionDao(ChatMessage.class);
    }

    public static synchronized ChatRecordDao getInstance() {
        if (instance == null) {
            instance = new ChatRecordDao();
        }
        return instance;
    }

    private ChatMessage find(String ownerId, String packetId) {
        Map<String, Object> values = new HashMap<>();
        values.put("ownerId", ownerId);
        values.put("packetId", packetId);
        List<ChatMessage> messages = dao.queryForFieldValuesArgs(values);
        // When several rows share the same owner and packetId, the first one returned is used.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Stores the message in the conversation of ownerId with friendId. A message with the same
     * packetId already stored for ownerId is replaced.
     */
    public boolean saveMessage(String ownerId, String friendId, ChatMessage message) {
        // The passed message is changed in place, so the caller's object carries ownerId and
        // friendId afterwards.
        message.setOwnerId(ownerId);
        message.setFriendId(friendId);
        ChatMessage stored = find(ownerId, message.getPacketId());
        if (stored != null) {
            // Copying the stored _id makes update replace that row instead of adding a second row
            // for the same packetId.
            message.set_id(stored.get_id());
            // True when exactly one row was written.
            return dao.update(message) == 1;
        }
        return dao.create(message) == 1;
    }

    /**
     * Marks the file of message packetId as uploaded (or not) and stores its URL as the content.
     */
    public void updateMessageUploadState(String ownerId, String friendId, String packetId, boolean uploaded, String url) {
        ChatMessage message = find(ownerId, packetId);
        if (message != null) {
            message.setUpload(uploaded);
            // The content is overwritten with url, so passing null stores null as the content.
            message.setContent(url);
            dao.update(message);
        }
    }

    public void updateMessageUploadProgress(String ownerId, String friendId, String packetId, int progress) {
        ChatMessage message = find(ownerId, packetId);
        if (message != null) {
            message.setUploadSchedule(progress);
            dao.update(message);
        }
    }
}
