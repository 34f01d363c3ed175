/*
 * Sends every login-storing entry point into store. store overwrites the user's phone when one is
 * given, and saves non-empty upload tokens to preferences when the user is a login reply. It then
 * hands the user and access token to the core manager and sets the HTTP client's token when there
 * is one.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.Constants;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.PreferenceUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * Stores the login user: the user itself (through the core, as the session's self), the access
 * token the HTTP client sends from then on, and the upload tokens (preferences
 * {@link Constants#IMAGE_TOKEN_KEY} / {@link Constants#FILE_TOKEN_KEY}). The reply of a login or
 * register ({@link LoginRegisterResult}) carries all of them; a plain {@link User} only the user,
 * and the stored tokens stay.
 * <p>
 * A non-empty phone is kept on the user as the number it logged in with, which the login screen
 * offers next time.
 */
public class LoginHelper {

    /**
     * Stores the user of the reply with its tokens, so requests carry the session from now on.
     */
    public static void prepareUser(Context context, CoreManager coreManager, String phone, String password,
                                   ObjectResult<LoginRegisterResult> result) {
        // The reply's data becomes the user; as a LoginRegisterResult, its tokens are stored as
        // well.
        store(context, coreManager, phone, result.getData());
    }

    public static void setLoginUser(Context context, CoreManager coreManager, String phone, String password,
                                    ObjectResult<LoginRegisterResult> result) {
        store(context, coreManager, phone, result.getData());
    }

    public static void setLoginUser(Context context, CoreManager coreManager, String phone, User user) {
        store(context, coreManager, phone, user);
    }

    public static void saveUser(Context context, CoreManager coreManager, String phone, User user) {
        store(context, coreManager, phone, user);
    }

    private static void store(Context context, CoreManager coreManager, String phone, User user) {
        // An empty phone keeps the user's own number; a non-empty one overwrites it.
        if (!TextUtils.isEmpty(phone)) {
            user.setTelephoneNoAreaCode(phone);
        }
        String accessToken = null;
        // Only a login reply carries tokens; a plain User leaves accessToken null and the saved
        // upload tokens as they were.
        if (user instanceof LoginRegisterResult) {
            LoginRegisterResult login = (LoginRegisterResult) user;
            accessToken = login.getAccessToken();
            // An empty token is skipped, so a reply without one keeps the token saved earlier.
            if (!TextUtils.isEmpty(login.getImageToken())) {
                PreferenceUtil.putString(context, Constants.IMAGE_TOKEN_KEY, login.getImageToken());
            }
            if (!TextUtils.isEmpty(login.getFileToken())) {
                PreferenceUtil.putString(context, Constants.FILE_TOKEN_KEY, login.getFileToken());
            }
        }
        // setSelf receives the token even when it is null.
        coreManager.setSelf(user, accessToken);
        // A null token leaves the HTTP client's current token in place, but an empty string would
        // still be set.
        if (accessToken != null) {
            OkHttpClientManager.setAccessToken(accessToken);
        }
    }
}
