/*
 * Opens a chat screen for one user and sends text to them. The static start method puts the user's
 * id and nickname into the extras that onCreate reads back. send builds a text message from the
 * input, hands it to the core manager and appends it to a running text view. Only lines sent from
 * this screen appear, and the view holds nothing beyond this instance.
 */
package com.sk.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.ChatMessageFactory;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * One-to-one chat with a user's IM id: the friend may be an unsaved stand-in with only id and
 * nickname. Sent texts go out through the session and are listed on the screen.
 */
public class ChatActivity extends BaseActivity {
    private String friendId;
    private String friendName;
    private TextView messagesText;
    private EditText messageEdit;

    /**
     * Only the id and nickname of the friend are passed, so any Friend holding those two values is
     * enough to open a chat.
     */
    public static void start(Context context, Friend friend) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", friend.getUserId());
        intent.putExtra("nickName", friend.getNickName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_chat);
        getSupportActionBar().hide();
        // These two extras are the keys that start writes. friendName may be null or empty when
        // the friend had no nickname.
        friendId = getIntent().getStringExtra("userId");
        friendName = getIntent().getStringExtra("nickName");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(TextUtils.isEmpty(friendName) ? friendId : friendName);
        messagesText = findViewById(R.id.tv_messages);
        messageEdit = findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        String text = messageEdit.getText().toString().trim();
        // Whitespace-only input trims to empty and sends nothing, leaving the field as typed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMessage message = ChatMessageFactory.createTextMessage(friendId, friendName, text);
        coreManager.sendChatMessage(friendId, message);
        // The line is appended right after sendChatMessage returns, without waiting for any reply.
        messagesText.append(getString(R.string.screens_chat_sent_line, text) + "\n");
        // Clearing the field stops a second tap from sending the same text again.
        messageEdit.setText("");
    }
}
