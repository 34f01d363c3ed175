/*
 * Fills a ChatMessage for outgoing text. ownerId and friendId stay unset until
 * ChatRecordDao.saveMessage stamps them.
 */
package com.sk.weichat.db;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.config.AppConfig;

import java.util.UUID;

/**
 * Builds outgoing chat messages from the login user.
 */
public class ChatMessageFactory {
    public static final int TYPE_TEXT = 1;

    /**
     * A text message to toUserId (nickname toNickName), with a new packetId and the current time.
     */
    public static ChatMessage createTextMessage(String toUserId, String toNickName, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(TYPE_TEXT);
        // The sender is the id saved by AppConfig.setUserId, or null when none is stored.
        message.setFromUserId(AppConfig.getInstance(MyApplication.getInstance()).getUserId(null));
        message.setToUserId(toUserId);
        message.setToUserName(toNickName);
        message.setContent(content);
        // A random UUID without its four hyphens, which leaves 32 hex characters.
        message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        message.setTimeSend(System.currentTimeMillis() / 1000);
        return message;
    }
}
