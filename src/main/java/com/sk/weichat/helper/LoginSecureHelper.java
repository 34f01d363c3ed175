/*
 * Posts login and registration forms through the OkHttp wrapper and relays each reply to callbacks
 * the caller supplies. Each request copies the caller's extra parameters and then adds its own
 * fields, which win on a name clash. Replies of any status reach onSuccess and transport errors
 * reach onError. Only registration writes the user through LoginHelper, and it does so before
 * calling back.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.crypto.PasswordEncoder;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Login and registration requests. Each reply is a {@link LoginRegisterResult}: the user plus its
 * session (access token, upload tokens). The result goes to onSuccess whatever its code, a
 * transport failure to onError; both on the main thread. Storing the login user is the caller's
 * step ({@link LoginHelper}), except for registration, which stores the registered user itself.
 */
public class LoginSecureHelper {

    public interface Callback<T> {
        void call(T t);
    }

    /**
     * Login with the phone number and the SMS code sent to it. The server creates the account on
     * a first login (status 0). The reply's value is the user; null when the login failed.
     */
    public static void smsLogin(Context context, CoreManager coreManager, String smsCode, String phone,
                                Map<String, String> params,
                                Callback<Throwable> onError, Callback<ObjectResult<LoginRegisterResult>> onSuccess) {
        // Copied so the caller's map stays unchanged; a null params map would throw here.
        // telephone and smsCode are put after the copy, so they replace entries of the same name.
        Map<String, String> request = new HashMap<>(params);
        request.put("telephone", phone);
        request.put("smsCode", smsCode);
        OkHttpClientManager.post()
                .url(coreManager.getConfig().smsLoginUrl)
                .params(request)
                .build()
                .execute(new ObjectCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        LoginRegisterResult user = result.getValue();
                        // Fills in the phone from the request when the reply has none, so the user
                        // carries the number it logged in with.
                        if (user != null && TextUtils.isEmpty(user.getTelephoneNoAreaCode())) {
                            user.setTelephoneNoAreaCode(phone);
                        }
                        // Called for every reply, a failed login included, so the caller must
                        // check the result.
                        onSuccess.call(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        onError.call(e);
                    }
                });
    }

    /**
     * Login with area code, phone number and password; the password is sent encoded. With
     * thirdLogin, the token of a third-party login (thirdToken, thirdTokenType) is sent along to
     * be bound to the account.
     */
    public static void secureLogin(Context context, CoreManager coreManager, String areaCode, String phone, String password,
                                   String thirdToken, String thirdTokenType, boolean thirdLogin,
                                   Map<String, String> params,
                                   Callback<Throwable> onError, Callback<ObjectResult<LoginRegisterResult>> onSuccess) {
        // Copied like the SMS login's map; the fields put next replace entries of the same name in
        // params.
        Map<String, String> request = new HashMap<>(params);
        request.put("areaCode", areaCode);
        request.put("telephone", phone);
        // The map holds the output of PasswordEncoder, never the plain password.
        request.put("password", PasswordEncoder.encode(password));
        // Both third-party fields are sent only with thirdLogin and a non-empty token;
        // thirdTokenType may still be null then.
        if (thirdLogin && !TextUtils.isEmpty(thirdToken)) {
            request.put("thirdToken", thirdToken);
            request.put("thirdTokenType", thirdTokenType);
        }
        OkHttpClientManager.post()
                .url(coreManager.getConfig().loginUrl)
                .params(request)
                .build()
                .execute(new ObjectCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        onSuccess.call(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        onError.call(e);
                    }
                });
    }

    /**
     * Sends the basic profile of the account that logged in by SMS (the session identifies it).
     * On success (success 0) the registered user the server returns is stored as the login user.
     */
    public static void secureRegister(Context context, CoreManager coreManager, Map<String, String> params,
                                      Callback<Throwable> onError, Callback<ObjectResult<LoginRegisterResult>> onSuccess) {
        OkHttpClientManager.post()
                .url(coreManager.getConfig().registerUrl)
                .params(params)
                .build(true)
                .execute(new ObjectCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        LoginRegisterResult user = result.getValue();
                        // Stored only when success is 0 and the user has an id; any other reply is
                        // passed on without storing. The empty phone keeps the reply's own number.
                        if (result.getSuccess() == 0 && user != null && !TextUtils.isEmpty(user.getUserId())) {
                            LoginHelper.saveUser(context, coreManager, "", user);
                        }
                        // Runs after storing, so the login user is already set when the caller
                        // sees success.
                        onSuccess.call(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        onError.call(e);
                    }
                });
    }
}
