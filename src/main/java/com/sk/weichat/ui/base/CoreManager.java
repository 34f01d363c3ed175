/*
 * Keeps the logged-in session on top of AppConfig storage: the user id and access token are stored
 * there, the user record comes from UserDao, and OkHttpClientManager holds the token it sends with
 * requests. setSelf writes all three at login. initService loads the stored token into the HTTP
 * client, and after that isServiceReady reports true. The server config is cached statically for
 * the whole process and is rebuilt only when the stored server URL changes.
 */
package com.sk.weichat.ui.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.Constants;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.UserDao;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The logged-in session: the current user, its access token and the server config.
 */
public class CoreManager {
    /**
     * Shared by every CoreManager instance; configBase holds the server URL this config was built
     * from.
     */
    private static ConfigBean config;
    private static String configBase;

    private final Context context;

    public CoreManager(Context context) {
        // The application context is kept, so an instance may outlive the Activity that created
        // it.
        this.context = context.getApplicationContext();
    }

    public static User requireSelf(Context context) {
        return new CoreManager(context).getSelf();
    }

    static ConfigBean config(Context context) {
        String base = AppConfig.getInstance(context).getServerUrl();
        // The config is built on first use and rebuilt whenever the stored URL differs. For
        // example, switching from server A to server B makes the next call create a config for B
        // and point Constants at B.
        if (config == null || !base.equals(configBase)) {
            config = ConfigBean.create(base);
            configBase = base;
            Constants.setServerUrl(base);
        }
        return config;
    }

    public ConfigBean getConfig() {
        return config(context);
    }

    public User getSelf() {
        // An empty stored id means nobody is logged in, so no database lookup is made and null is
        // returned.
        String userId = AppConfig.getInstance(context).getUserId("");
        return TextUtils.isEmpty(userId) ? null : UserDao.getInstance().getUserByUserId(userId);
    }

    public Status getSelfStatus() {
        Status status = new Status();
        status.accessToken = AppConfig.getInstance(context).getAccessToken();
        return status;
    }

    /**
     * Stores the logged-in user and its token; the HTTP client sends the token from then on.
     */
    public void setSelf(User user, String accessToken) {
        UserDao.getInstance().saveUserLogin(user);
        AppConfig config = AppConfig.getInstance(context);
        config.setUserId(user.getUserId());
        // A null token keeps the stored one, so the HTTP client below always gets whatever token
        // AppConfig now holds.
        if (accessToken != null) {
            config.setAccessToken(accessToken);
        }
        OkHttpClientManager.setAccessToken(config.getAccessToken());
    }

    public boolean isLoggedIn() {
        // Needs both a stored token and a user record that can be found for the stored id.
        return !TextUtils.isEmpty(getSelfStatus().accessToken) && getSelf() != null;
    }

    /**
     * There is no chat engine: the session is ready once the HTTP client carries the token.
     */
    public boolean isServiceReady() {
        // TextUtils.equals treats two nulls as equal, so this also returns true when no token is
        // stored and none is set on the client.
        return TextUtils.equals(OkHttpClientManager.getAccessToken(), getSelfStatus().accessToken);
    }

    public void initService(Activity activity) {
        OkHttpClientManager.setAccessToken(getSelfStatus().accessToken);
    }

    /**
     * Stores the message locally and sends it through the server.
     */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        // The sender comes from the stored session. The message is saved locally before the
        // network post. The empty onError ignores a failed post and leaves the local copy in
        // place.
        User self = getSelf();
        message.setFromUserId(self.getUserId());
        message.setToUserId(toUserId);
        ChatMessageDao.getInstance().saveNewSingleChatMessage(self.getUserId(), toUserId, message);
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", toUserId);
        params.put("content", message.getContent());
        params.put("packetId", message.getPacketId());
        OkHttpClientManager.post().url(getConfig().sendChatMessageUrl).params(params).build(true)
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    public static class Status {
        public String accessToken;
    }
}
