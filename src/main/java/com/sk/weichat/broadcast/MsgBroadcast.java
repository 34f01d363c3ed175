/*
 * Sends the message-list reload broadcast, which receivers match by ACTION_MSG_UI_UPDATE.
 */
package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts about the message list.
 */
public class MsgBroadcast {
    public static final String ACTION_MSG_UI_UPDATE = "com.xiangqin.hl.action.msg_ui_update";

    /**
     * Tells the message list to reload.
     */
    public static void broadcastMsgUiUpdate(Context context) {
        // The intent carries only the action, with no extras and no target component.
        context.sendBroadcast(new Intent(ACTION_MSG_UI_UPDATE));
    }
}
