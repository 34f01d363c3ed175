/*
 * Sends one message's id with the account's access token by POST to either the chat message URL or
 * the circle message URL from the account config. handleChatMessage does this only for chat
 * messages whose sender id equals the code tested in isExpiredCode, while handlePublicMessage
 * always does it. Neither reads a response body: the result only goes to Result.checkSuccess, and
 * a network error shows a toast.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.ui.base.AccountHolder;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 远程消息处理
 */
public class RemoteMessageHelper {
    /**
     * TextUtils.equals accepts null, so a null sender id returns false instead of throwing.
     */
    private static boolean isExpiredCode(String code) {
        return TextUtils.equals(code, "10020");
    }

    /**
     * The callback is typed Void, so only the result's success status is checked.
     */
    private static void requestByMessageId(Context context, AccountHolder accountHolder, String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accountHolder.getSelfStatus().accessToken);
        params.put("messageId", messageId);

        OkHttpClientManager
                .post()
                .url(accountHolder.getConfig().CHAT_MESSAGE_URL)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        Result.checkSuccess(context, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetworkError(context);
                    }
                });
    }

    public static void handleChatMessage(Context context,
                                         AccountHolder accountHolder,
                                         ChatMessage message) {
        if (isExpiredCode(message.getFromUserId())) {
            // The message's packetId is what is sent as messageId; any other sender id means no
            // request at all.
            requestByMessageId(context, accountHolder, message.getPacketId());
        }
    }

    public static void handlePublicMessage(Context context,
                                           AccountHolder accountHolder,
                                           PublicMessage message) {
        // Same request as requestByMessageId but with no filter, using the public message's own
        // messageId and CIRCLE_MESSAGE_URL.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accountHolder.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());
        OkHttpClientManager
                .post()
                .url(accountHolder.getConfig().CIRCLE_MESSAGE_URL)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        Result.checkSuccess(context, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetworkError(context);
                    }
                });

    }

}
