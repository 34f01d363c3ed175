/*
 * Hands the group screens' progress dialog to the single global loading dialog and builds the
 * join-request dialog. The request dialog sends a chat message to the group owner only when the
 * user presses send; cancel closes it without sending anything.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.ui.base.CoreManager;

import java.util.UUID;

/**
 * The progress dialog of the group screens (the same global dialog as {@link LoadingHelper}) and
 * the join request of a group that needs verification.
 */
public class DialogHelper {

    public static void showProgressDialog(Activity activity) {
        LoadingHelper.showLoading(activity);
    }

    public static void dismissProgressDialog() {
        LoadingHelper.dismissLoading();
    }

    /**
     * The group admits members only after its owner agrees: the user writes a reason, which is
     * sent to the owner as a chat message naming the group.
     */
    public static void showGroupVerifyDialog(Activity activity, String roomOwnerUserId, String roomJid) {
        final EditText reasonEdit = new EditText(activity);
        reasonEdit.setHint("请输入申请理由");
        new AlertDialog.Builder(activity)
                .setTitle("该群需要群主验证")
                .setView(reasonEdit)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, which) -> {
                    String reason = reasonEdit.getText().toString().trim();
                    ChatMessage message = new ChatMessage();
                    // A random UUID with its dashes removed gives a 32-character hex packet id, a
                    // new one for each request.
                    message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
                    // The reason is trimmed; a blank one drops the colon and reason, leaving only
                    // the request text and the room JID.
                    message.setContent("申请加入群聊 " + roomJid + (TextUtils.isEmpty(reason) ? "" : "：" + reason));
                    // A new CoreManager is built on this activity for each send, with the owner's
                    // user id as the recipient.
                    new CoreManager(activity).sendChatMessage(roomOwnerUserId, message);
                    // The toast follows the send call at once and does not wait for delivery.
                    Toast.makeText(activity, "已发送入群申请", Toast.LENGTH_SHORT).show();
                })
                .show();
    }
}
