/*
 * Declares the listener through which a chat file upload reports its outcome, given the recipient
 * id and the message.
 */
package com.sk.weichat.helper;

import com.sk.weichat.bean.message.ChatMessage;

/**
 * Chat-file uploads report through {@link OnUploadListener}; see
 * {@link ImageUploadHelper#uploadChatFile}.
 */
public class ChatUploadHelper {

    public interface OnUploadListener {
        void onUploadSuccess(String toUserId, ChatMessage message);

        void onUploadFailed(String toUserId, ChatMessage message);
    }
}
