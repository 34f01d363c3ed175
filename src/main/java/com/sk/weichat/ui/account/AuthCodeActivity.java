/*
 * A phone-number login screen: the user types a number, asks the server for a verification code,
 * then submits number and code to log in. Sending a code disables the send button and starts a
 * countdown on it, driven by a Handler that posts itself a message once a second. Login goes
 * through LoginSecureHelper.smsLogin, and the returned user's status picks the next screen. A
 * second path logs in with a fixed secure account, optionally after polling an auth key or
 * verifying a secure-chat password, and ends in handleLoginSuccess or completeLogin. The phone,
 * areaCode and privacyAgreed fields are shared state between the click handlers and the network
 * callbacks.
 */
package com.sk.weichat.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.kuxin.im.wxapi.WXEntryActivity;
import com.sk.weichat.Constants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.bean.LoginAuto;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.UniversityCode;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserDao;
import com.sk.weichat.helper.LoginSecureHelper;
import com.sk.weichat.helper.PhoneNumberFormatter;
import com.sk.weichat.helper.WalletHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.helper.SettingsHelper;
import com.sk.weichat.helper.QqHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.PrivacyAgreeActivity;
import com.sk.weichat.util.ActivityUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.AppInstallUtil;
import com.sk.weichat.util.UniversityXmlHandler;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.DeviceUtil;
import com.sk.weichat.util.crypto.PasswordEncoder;
import com.sk.weichat.view.VerifyDialog;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;

public class AuthCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the phone field when a code is sent or a login starts; onLoginResponse,
     * verifySecurePassword and completeLogin read it back as the user's phone.
     */
    private String phone;
    private TextView prefixText;
    private EditText phoneEdit, authCodeEdit;
    private Button sendAgainButton, loginButton;
    /**
     * Seconds left before the send button works again; countdownHandler counts it down and resets
     * it to 60 when the wait ends.
     */
    private int countdown = 60;
    private User currentUser;
    private String savedPhone;
    private VerifyDialog verifyDialog;

    /**
     * Starts at 86 and changes only when the prefix picker returns a result. Each login path first
     * saves it under the preference key "areCode".
     */
    private int areaCode = 86;
    /**
     * Read only by AuthKeyPoller: while it is true, a 101988 reply is not rescheduled, so polling
     * stops.
     */
    private boolean cancelled;
    /**
     * Plain value given to the secure login. Its PasswordEncoder form is what handleLoginSuccess
     * stores, and the plain value is passed to MainActivity.start.
     */
    private static final String SECURE_LOGIN_PASSWORD = "123456";

    {
        // Placed in an instance initializer so it runs while the activity is being constructed,
        // before onCreate.
        noLoginRequired();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AuthCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Message 1 is a tick and message 2 ends the wait. Trace: countdown 60 shows "60 S" and drops
     * to 59, then ticks follow one second apart. The tick that shows "0 S" drops it to -1, so
     * message 2 is sent at once. That re-enables the button, restores its label and resets
     * countdown to 60, so 61 values are shown.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sendAgainButton.setText(countdown + " S");
                countdown--;
                if (countdown < 0) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                }
            } else if (msg.what == 2) {
                sendAgainButton.setText(getString(R.string.Get_Verification_Code));
                sendAgainButton.setEnabled(true);
                countdown = 60;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_new);
        ActivityUtil.applyMode(this, 1);
        // Clears the stored "login_conflict" flag each time this screen opens.
        PreferenceUtil.putBoolean(this, "login_conflict", false);

        initTitleBar();
        initViews();

        // Looks up the stored user id, with "" as the default, in UserDao. If a record exists and
        // has a phone without area code, that phone is prefilled and the cursor is put at its end.
        String loginUser = AppConfig.getInstance(this).getUserId("");
        currentUser = UserDao.getInstance().getUserByUserId(loginUser);
        if (currentUser != null) {
            String phone = currentUser.getTelephoneNoAreaCode();
            if (phone != null) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phone.length());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Any pending tick is dropped, so the handler cannot update the button after the activity
        // is destroyed.
        super.onDestroy();
        // The countdown ticks no more once the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
    }

    private void initViews() {
        prefixText = findViewById(R.id.tv_prefix);
        // When the config hides the area code, the prefix gets no click listener. The picker can
        // then never open, and areaCode stays at its default of 86.
        if (coreManager.getConfig().hideAreaCode) {
            prefixText.setVisibility(View.GONE);
        } else {
            prefixText.setOnClickListener(this);
        }

        phoneEdit = findViewById(R.id.phone_numer_edit);
        // The formatter receives the same hideAreaCode flag that controls the prefix view above.
        PhoneNumberFormatter.attach(phoneEdit, coreManager.getConfig().hideAreaCode);
        authCodeEdit = findViewById(R.id.auth_code_edit);
        sendAgainButton = findViewById(R.id.send_again_btn);
        loginButton = findViewById(R.id.login_btn);
        ((CheckBox) findViewById(R.id.cb_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privacyAgreed = true;
                } else {
                    privacyAgreed = false;
                }
            }
        });

        bindListeners();
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        findViewById(R.id.main_content).setOnClickListener(this);
        findViewById(R.id.wx_login_btn).setOnClickListener(this);
        findViewById(R.id.qq_login_btn).setOnClickListener(this);
        phoneEdit.addTextChangedListener(new EmptyTextWatcher());
        authCodeEdit.addTextChangedListener(new EmptyTextWatcher());
        // An empty phone field only shows a toast. Any other text is sent as typed, without
        // trimming, unlike the login path.
        sendAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, getString(R.string.phone_number_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                requestAuthCode(phone);
            }

        });
    }

    class EmptyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onClick(View v) {
        // Login runs only while privacyAgreed is true. A tap on the background hides the soft
        // keyboard. Each third-party login first checks that its app is installed, and returns
        // after a toast if it is not.
        switch (v.getId()) {
            case R.id.login_btn:
                if (privacyAgreed) {
                    loginWithPassword();
                } else if (!privacyAgreed) {
                    ToastUtil.showToast(mContext, R.string.privacy_not_agree);
                }
                break;
            case R.id.main_content:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
                }
                break;
            case R.id.tv_prefix:
                // Request code 11123 is not checked on return: onActivityResult matches only the
                // result code.
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
            case R.id.wx_login_btn:
                // Checks by the package name "com.tencent.mm" before starting
                // WXEntryActivity.wxLogin.
                if (!AppInstallUtil.isInstalled(mContext, "com.tencent.mm")) {
                    Toast.makeText(mContext, getString(R.string.tip_no_wx_chat), Toast.LENGTH_SHORT).show();
                    return;
                }
                WXEntryActivity.wxLogin(this);
                break;
            case R.id.qq_login_btn:
                if (!QqHelper.isQqInstalled(mContext)) {
                    Toast.makeText(mContext, getString(R.string.tip_no_qq_chat), Toast.LENGTH_SHORT).show();
                    return;
                }
                QqHelper.login(this);
                break;
            default:
                break;
        }
    }

    /**
     * Polls loginSecureCheckUrl with one authKey. Its Handler is created with no Looper argument,
     * so it binds to the Looper of the thread that builds the poller, and scheduleRetry reposts
     * this same Runnable through it.
     */
    private class AuthKeyPoller implements Runnable {
        private Handler handler = new Handler();
        private int retryCount = 10;

        private String authKey;

        public AuthKeyPoller(String authKey) {
            this.authKey = authKey;
        }

        @Override
        public void run() {
            OkHttpClientManager.post().url(coreManager.getConfig().loginSecureCheckUrl)
                    .param("authKey", authKey)
                    .build(true, true)
                    .execute(new ObjectCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                        @Override
                        public void onResponse(ObjectResult<LoginRegisterResult> result) {
                            // Reply 101987 ends polling and starts loginWithPassword. Reply 101988
                            // repeats the poll three seconds later unless cancelled is set. Any
                            // other reply ends polling with the server's message, or a generic
                            // error toast when that message is empty.
                            if (Result.checkError(result, 101987)) {
                                LoadingHelper.dismiss();
                                loginWithPassword();
                            } else if (Result.checkError(result, 101988)) {
                                if (!cancelled) {
                                    scheduleRetry(AuthKeyPoller.this);
                                }
                            } else {
                                LoadingHelper.dismiss();
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(mContext, result.getResultMsg());
                                } else {
                                    ToastUtil.showToast(mContext, R.string.tip_server_error);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingHelper.dismiss();
                            ToastUtil.showNetError(mContext);
                        }
                    });
        }


    }

    private void openRegisterBasicInfo() {
        // 转入完善个人信息界面
        ActivityUtils.startActivity(new Intent(AuthCodeActivity.this, RegisterUserBasicInfoActivity.class));
    }

    /**
     * Sends the number with the device's language code, for example "en", and version "1". A
     * success value of 0 disables the send button and starts the countdown; any other value shows
     * the server's message and leaves the button enabled.
     */
    private void requestAuthCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("phone", phone);
        params.put("version", "1");

        LoadingHelper.show(AuthCodeActivity.this);

        OkHttpClientManager
                .get()
                .url(coreManager.getConfig().sendAuthCodeUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismiss();
                        if (result.getSuccess() == 0) {
                            sendAgainButton.setEnabled(false);
                            countdownHandler.sendEmptyMessage(1);
                        } else {
                            ToastUtil.showMessage(mContext, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismiss();
                        ToastUtil.showRequestError(mContext);
                    }
                });
    }

    /**
     * Reads the asset university.xml with a SAX parser and returns the list built by
     * UniversityXmlHandler. Parse errors go to the caller.
     */
    private ArrayList<UniversityCode> parseUniversities() throws Exception {
        // 解析大学信息
        InputStream inputStream = getAssets().open("university.xml");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        UniversityXmlHandler handler = new UniversityXmlHandler();
        parser.parse(inputStream, handler);
        inputStream.close();
        return handler.getUniversities();
    }

    /**
     * Builds the identity parameters: device model, OS version, serial and xmppVersion "1".
     * Latitude and longitude are added only when non-zero. The cluster area is added only in
     * cluster mode and only when it is stored non-empty.
     */
    private void loginSecure(String phone) {
        PreferenceUtil.putInt(this, "areCode", areaCode);
        final String loginPassword = PasswordEncoder.encode(SECURE_LOGIN_PASSWORD);

        LoadingHelper.show(AuthCodeActivity.this);

        Map<String, String> identityParams = new HashMap<>();
        identityParams.put("xmppVersion", "1");
        identityParams.put("model", DeviceUtil.getModel());
        identityParams.put("osVersion", DeviceUtil.getOsVersion());
        identityParams.put("serial", DeviceUtil.getSerial(mContext));
        //接口请求需要添加纬度和经度参数
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate of exactly 0 is left out of the request instead of being sent as "0.0".
        if (latitude != 0) {
            identityParams.put("latitude", String.valueOf(latitude));
        }

        if (longitude != 0) {
            identityParams.put("longitude", String.valueOf(longitude));
        }
        // 集群版本，添加区域
        if (MyApplication.isCluster) {
            String area = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(area)) {
                identityParams.put("area", area);
            }

        }
        // Secure login always sends the fixed number "10000000000" and SECURE_LOGIN_PASSWORD,
        // whatever the user typed. loginPassword is the encoded form passed on for storing.
        LoginSecureHelper.secureLogin(this, coreManager, String.valueOf(areaCode), "10000000000", SECURE_LOGIN_PASSWORD, null, null, false, identityParams,
                error -> onLoginSecureError(error),
                result -> onLoginSecureResult(loginPassword, result));
    }

    private void onLoginSecureError(Throwable error) {
        LoadingHelper.dismiss();
        ToastUtil.showToast(this, getString(R.string.tip_login_secure_place_holder, error.getMessage()));
    }

    /**
     * On failure, code 1040306 opens the basic-info registration screen and leaves this one open,
     * while 1040305 opens it and finishes this screen. Other failures just return. On success the
     * fixed number and the encoded password are stored through handleLoginSuccess.
     */
    private void onLoginSecureResult(String loginPassword, ObjectResult result) {
        LoadingHelper.dismiss();
        if (!Result.checkSuccess(getApplicationContext(), result)) {
            if (Result.checkError(result, 1040306)) {
                openRegisterBasicInfo();
            } else if (Result.checkError(result, 1040305)) {
                openRegisterBasicInfo();
                finish();
            }
            return;
        }
        handleLoginSuccess(result, "10000000000", loginPassword);
    }

    /**
     * Despite its name, this sends the trimmed SMS code and phone to smsLogin. loginType "1" is
     * set here and is not set in loginSecure.
     */
    private void loginWithPassword() {
        PreferenceUtil.putInt(this, "areCode", areaCode);
        // The phone that goes to smsLogin is also the one saved with the user.
        phone = this.phoneEdit.getText().toString().trim();

        LoadingHelper.show(AuthCodeActivity.this);
        Map<String, String> loginIdentityParams = new HashMap<>();
        loginIdentityParams.put("xmppVersion", "1");
        loginIdentityParams.put("model", DeviceUtil.getModel());
        loginIdentityParams.put("osVersion", DeviceUtil.getOsVersion());
        loginIdentityParams.put("serial", DeviceUtil.getSerial(mContext));
        loginIdentityParams.put("loginType", "1");
        // Same rule as loginSecure: a coordinate of exactly 0 is omitted. This path sends no
        // cluster area.
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        if (latitude != 0) {
            loginIdentityParams.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            loginIdentityParams.put("longitude", String.valueOf(longitude));
        }

        LoginSecureHelper.smsLogin(this, coreManager, authCodeEdit.getText().toString().trim(), phone, loginIdentityParams,
                error -> onLoginError(error),
                result -> onLoginResponse(result));
    }

    private void onLoginError(Throwable error) {
        LoadingHelper.dismiss();
        ToastUtil.showToast(this, getString(R.string.tip_login_secure_place_holder, error.getMessage()));
    }

    /**
     * A response without a value keeps the user on this screen with a failure toast. Otherwise the
     * user is saved under the typed phone before any redirect. Status 0 goes to
     * RegisterUserBasicInfoActivity, status 1 to RegisterActivity and any other status to
     * MainActivity, and each of these branches finishes this screen.
     */
    private void onLoginResponse(ObjectResult result) {
        LoadingHelper.dismiss();
        Log.e("login", (result.getValue() != null ? ((User) result.getValue()).getStatus() : null) + " 用户状态");
        if (result.getValue() != null) {
            LoginHelper.saveUser(mContext, coreManager, phone, (User) result.getValue());
            if (((User) result.getValue()).getStatus() == 0) {
                ActivityUtils.startActivity(new Intent(this, RegisterUserBasicInfoActivity.class));
                finish();
            } else if (((User) result.getValue()).getStatus() == 1) {
                ActivityUtils.startActivity(new Intent(this, RegisterActivity.class));
                finish();
            } else {
                ActivityUtils.startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.tip_login_secure_place_holder, "登录失败"));
        }
    }

    /**
     * Stores the login, the pay password keyed by user id, and the wallet and real-name flags,
     * each of which is true only when its field equals 1. It then saves settings and runs
     * initAfterLogin before MainActivity starts, and MainActivity receives the plain fixed
     * password.
     */
    private void handleLoginSuccess(ObjectResult<LoginRegisterResult> result, String phone, String loginPassword) {
        LoginHelper.setLoginUser(mContext, coreManager, phone, loginPassword, result);
        LoginAuto.Settings settings = result.getData().getSettings();

        MyApplication.getInstance().setPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
        WalletHelper.setWalletOpened(mContext, result.getData().getWalletUserNo() == 1);
        RealNameHelper.setCertified(mContext, result.getData().getRealNameCertified() == 1);

        SettingsHelper.saveSettings(this, settings);
        MyApplication.getInstance().initAfterLogin();
        MainActivity.start(this, SECURE_LOGIN_PASSWORD);
        finish();
    }

    /**
     * The password dialog appears only when secure chat is enabled in MyApplication and the server
     * reports getIsSupportSecureChat() == 1. Otherwise login completes at once with an empty
     * password. Cancelling the dialog closes it without logging in.
     */
    private void checkSecureChat(ObjectResult<LoginRegisterResult> result) {
        if (MyApplication.isSecureChatEnabled && result.getData().getIsSupportSecureChat() == 1) {
            verifyDialog = new VerifyDialog(mContext);
            verifyDialog.setVerifyClickListener(getString(R.string.input_password_to_decrypt_keys), new VerifyDialog.VerifyClickListener() {

                @Override
                public void cancel() {
                    verifyDialog.dismiss();
                }

                @Override
                public void send(String password) {
                    verifySecurePassword(password, result);
                }
            });
            verifyDialog.setDismiss(false);
            verifyDialog.setButtonText(R.string.forget_password);
            verifyDialog.show();
        } else {
            // 不需要密聊
            completeLogin("", result);
        }
    }

    /**
     * Every retry goes through the poller's own handler, so one poller's retries are posted to the
     * same Looper.
     */
    private void scheduleRetry(AuthKeyPoller poller) {
        poller.handler.postDelayed(poller, 3000);
    }

    /**
     * prepareUser runs before the access token is read from coreManager. The typed password is
     * sent encoded with PasswordEncoder. The dialog is dismissed only after a successful check, so
     * a failed one leaves it open to try again.
     */
    private void verifySecurePassword(final String inputPassword, final ObjectResult<LoginRegisterResult> loginResult) {
        LoginHelper.prepareUser(mContext, coreManager, phone, loginResult.getData().getPassword(), loginResult);
        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("password", PasswordEncoder.encode(inputPassword));
        LoadingHelper.showDialog(mContext);
        OkHttpClientManager
                .post()
                .url(coreManager.getConfig().verifyPasswordUrl)
                .params(map)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismiss();
                        if (Result.checkSuccess(mContext, result)) {
                            verifyDialog.dismiss();
                            completeLogin(inputPassword, loginResult);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Same storage steps as handleLoginSuccess, but it uses the phone field and the server's
     * stored password. MainActivity gets the password the user typed, or "" when no secure-chat
     * check took place.
     */
    private void completeLogin(String password, ObjectResult<LoginRegisterResult> result) {
        LoginHelper.setLoginUser(mContext, coreManager, phone, result.getData().getPassword(), result);
        LoginAuto.Settings settings = result.getData().getSettings();

        MyApplication.getInstance().setPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
        WalletHelper.setWalletOpened(mContext, result.getData().getWalletUserNo() == 1);
        RealNameHelper.setCertified(mContext, result.getData().getRealNameCertified() == 1);

        SettingsHelper.saveSettings(this, settings);
        MyApplication.getInstance().initAfterLogin();
        MainActivity.start(mContext, password);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. On 110 the returned "MOBILE_PREFIX"
        // replaces areaCode, falling back to 86 when absent, and is shown as for example "+86".
        switch (resultCode) {
            case 110:
                areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
                prefixText.setText("+" + areaCode);
                break;
        }
    }

    /**
     * ----------------------用户协议和隐私政策------------------------
     **/
    private boolean privacyAgreed = true;//用户协议、隐私政策 是否同意
    /**
     * Opens the user agreement page, but only when ClickUtil.isNormalClick accepts the click.
     */
    public void PrivacyAgree(View view){
        if(ClickUtil.isNormalClick(view)){
            PrivacyAgreeActivity.start(this, Constants.USER_AGREEMENT_URL, "用户协议");
        }
    }
    /**
     * Opens the privacy policy page, with the same click check as PrivacyAgree.
     */
    public void Privacy(View view){
        if(ClickUtil.isNormalClick(view)){
            PrivacyAgreeActivity.start(this, Constants.PRIVACY_POLICY_URL, "隐私政策");
        }
    }

}
