/*
 * Collects a nickname, sex and birthday for a new account and submits them, together with values
 * passed in the launch intent, through LoginSecureHelper.secureRegister. A User object created in
 * fillUserInfo holds the form state: sex defaults to 1 and birthday to the date eighteen years
 * back, and the two bottom pickers write into it and into their labels. Submitting reads the
 * trimmed nickname, derives an age with calculateAge and a month-and-day code with
 * getConstellation from the stored birthday string, adds device and location data and sends the
 * request. When the result's getSuccess() returns 0, RegisterActivity is opened with the chosen
 * sex and this page finishes.
 */
package com.sk.weichat.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.bar.TitleBar;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.LoginSecureHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.SelectAreaActivity;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.ProfileOptionFormatter;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.DeviceUtil;
import com.sk.weichat.util.filter.InputLengthFilter;
import com.sk.weichat.view.ImageSelectWindow;
import com.sk.weichat.view.TipDialog;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册填写基本信息页面：昵称、性别、生日
 */
public class RegisterUserBasicInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 打开相机
     **/
    private static final int REQUEST_CAPTURE = 1;

    /**
     * 打开相册
     **/
    private static final int REQUEST_PICK_IMAGE = 2;

    /**
     * 裁剪
     **/
    private static final int REQUEST_CROP = 3;
    public static int genderFlag;
    private String countryCode;
    private ImageSelectWindow imageSelectWindow;
    private EditText nameEdit;
    private TextView sexText;
    private TextView birthdayText;
    private Button nextStepButton;
    private TimePickerView birthdayPicker;
    private OptionsPickerView<Object> sexPicker;
    /**
     * Filled from the launch intent in onCreate under RegisterActivity's key constants. A missing
     * extra stays null and is put into the request as is, except inviteCode, which is sent only
     * when non-empty.
     */
    private String authCode;
    private String phoneNumber;
    private String password;
    private String smsCode;
    private String inviteCode;
    private TitleBar titleBar;
    /**
     * Form state for the whole page: created in fillUserInfo, updated by the pickers and read by
     * submitRegistration.
     */
    private User user;
    private boolean isAvatarReady;
    private File avatarFile;
    private Uri photoUri;
    /**
     * Passed to MainActivity.start after the avatar upload, whatever its outcome.
     */
    private String realPassword;
    private String sessionToken;
    private String avatarUrl;
    private String thirdTokenType;
    private String thirdToken;

    public RegisterUserBasicInfoActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_basic_info_new);
        // Paired with the unregister in onDestroy so the MessageLogin subscriber only lives as
        // long as the page.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            authCode = getIntent().getStringExtra(RegisterActivity.AUTH_CODE_KEY);
            phoneNumber = getIntent().getStringExtra(RegisterActivity.PHONE_NUMBER_KEY);
            password = getIntent().getStringExtra(RegisterActivity.PASSWORD_KEY);
            smsCode = getIntent().getStringExtra(RegisterActivity.SMS_CODE_KEY);
            inviteCode = getIntent().getStringExtra(RegisterActivity.INVITE_CODE_KEY);
            thirdToken = getIntent().getStringExtra("thirdToken");
            thirdTokenType = getIntent().getStringExtra("thirdTokenType");
            realPassword = getIntent().getStringExtra("real_password");
        }
        hideActionBar();
        initViews();
        StatusBarUtil.setStatusBar(this);
        // Nickname input is capped by InputLengthFilter with a limit of 30; how that length is
        // counted is up to the filter.
        nameEdit.setFilters(new InputFilter[]{
                new InputLengthFilter(this, 30)
        });
        nameEdit.addTextChangedListener(new NicknameTextWatcher());

        // Only onLeftClick acts, showing the cancel dialog; the other two are empty.
        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                showCancelDialog();
            }
        });
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    private void initViews() {
        nameEdit = findViewById(R.id.name_edit);
        sexText = findViewById(R.id.sex_tv);
        birthdayText = findViewById(R.id.birthday_tv);
        nextStepButton = findViewById(R.id.next_step_btn);

        titleBar = findViewById(R.id.tb_title);
        findViewById(R.id.sex_select_rl).setOnClickListener(this);
        findViewById(R.id.birthday_select_rl).setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        // Must run after the views are found, since it writes the default sex and birthday into
        // sexText and birthdayText.
        fillUserInfo();

    }

    private void fillUserInfo() {
        // user is still null on the call from onCreate, so the defaults are applied there.
        if (user == null) {
            user = new User();
            user.setSex(1);
            Date date = new Date();
            // Date's deprecated setters subtract 18 from the year and keep today's day of month.
            // TimeUtil.formatDate turns the result into the string that calculateAge,
            // TimeUtil.getMonth and TimeUtil.getDay later parse.
            date.setYear(date.getYear() - 18);
            date.setDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            user.setBirthday(TimeUtil.formatDate(date.getTime()));
        }

        if (!TextUtils.isEmpty(user.getNickName())) {
            nameEdit.setText(user.getNickName());
        }


        // Sex code 1 shows the man label and any other value shows the woman label, matching what
        // showSexPicker stores.
        if (user.getSex() == 1) {
            sexText.setText(R.string.sex_man);
        } else {
            sexText.setText(R.string.sex_woman);

        }
        birthdayText.setText(user.getBirthday());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_select_rl:
                showBirthdayPicker(); // 选出生日
                break;
            case R.id.city_select_rl: // 选所在地
                Intent intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("area_parent_id", 1);
                intent.putExtra("area_type", 2);
                intent.putExtra("area_deep", 3);
                startActivityForResult(intent, 4);
                break;
            case R.id.next_step_btn:
                // The submission runs only when ClickUtil.isNormalClick(v) returns true; otherwise
                // the tap is dropped.
                if (ClickUtil.isNormalClick(v)) {
                    submitRegistration();
                    break;
                }
                break;
            case R.id.sex_select_rl: // 选择性别
                showSexPicker();
                break;
        }
    }

    private void showImageSelectWindow() {
        imageSelectWindow = new ImageSelectWindow(this, new RegisterUserBasicInfoActivity.ImageSourceClickListener());
        imageSelectWindow.show();
    }

    private void openCamera() {
        photoUri = FileUtils.getOutputMediaFileUri(this, 1);
        FileUtils.takePhoto(this, photoUri, REQUEST_CAPTURE);
    }

    private void openAlbum() {
        FileUtils.selectImage(this, REQUEST_PICK_IMAGE);
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month argument 1 here means February.
        startDate.set(1950, 1, 1);
        Calendar defaultDate = Calendar.getInstance();
        // Today minus 18 years is both the preselected date and the upper bound of the range, so
        // no later birthday can be picked.
        defaultDate.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is formatted the same way as the default, keeping the string in
                // the shape calculateAge parses.
                user.setBirthday(TimeUtil.formatDate(date.getTime()));
                birthdayText.setText(user.getBirthday());
            }
        }).setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                .setCancelText("取消").setSubmitText("确认").setSubCalSize(20).setTitleText("出生日期").setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.color_FEA0CC))
                .setTextColorCenter(getResources().getColor(R.color.color_333333))
                .isCenterLabel(false)
                .setSubmitColor(getResources().getColor(R.color.color_FEA0CC))
                .setCancelColor(getResources().getColor(R.color.color_FEA0CC))
                .setDate(defaultDate) // 设置默认日期
                .setRangDate(startDate, defaultDate) // 起始终止年月日设定
                .setOutSideColor(Integer.MIN_VALUE)
                .build();

        Dialog mDialog = birthdayPicker.getDialog();
        // When getDialog returns a dialog, its container is stretched to full width and pinned to
        // the bottom with the slide animation; showSexPicker repeats the same block.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            birthdayPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        birthdayPicker.show();
    }

    public void showSexPicker() {
        List<Object> list = new ArrayList<>();
        // Label order fixes the index mapping used in onOptionsSelect: man first, woman second.
        list.add(getString(R.string.sex_man));
        list.add(getString(R.string.sex_woman));

        sexPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Wheel index 0 is the man label and maps to sex code 1; index 1 maps to 0.
                if (options1 == 0) {
                    user.setSex(1);
                    sexText.setText(R.string.sex_man);
                } else {
                    user.setSex(0);
                    sexText.setText(R.string.sex_woman);
                }
            }
        }).setTitleText("性别").setContentTextSize(20).setTitleColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setContentTextSize(20)
                .setTitleColor(getResources().getColor(R.color.color_FEA0CC))
                .setTextColorCenter(getResources().getColor(R.color.color_333333))
                .isCenterLabel(false)
                .setCancelColor(getResources().getColor(R.color.color_FEA0CC))
                .setSubmitColor(getResources().getColor(R.color.color_FEA0CC))
                .setOutSideColor(Integer.MIN_VALUE)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        sexPicker.setPicker(list);
        Dialog mDialog = sexPicker.getDialog();

        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            sexPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
        sexPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginMessage(MessageLogin message) {
        // Any MessageLogin event closes this page on the main thread.
        finish();
    }

    private void readNickname() {
        // Trimmed, so a nickname of only spaces counts as empty in submitRegistration.
        user.setNickName(nameEdit.getText().toString().trim());
    }

    private void submitRegistration() {
        readNickname();
        // An empty nickname stops here with an error on the field; no request is sent and the
        // loading dialog is never shown.
        if (TextUtils.isEmpty(user.getNickName())) {
            // 不可以为空
            nameEdit.requestFocus();
            nameEdit.setError(ProfileOptionFormatter.getString(this, R.string.name_empty_error));
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("userType", "0");
        params.put("telephone", phoneNumber);

        params.put("password", password);
        params.put("smsCode", smsCode);
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // The areaCode parameter carries the authCode extra.
        params.put("areaCode", authCode);

        params.put("nickname", user.getNickName());
        params.put("sex", String.valueOf(user.getSex()));
        params.put("birthday", String.valueOf(user.getBirthday()));

        // All three derived values parse the same birthday string; calculateAge needs three
        // dash-separated integers and throws otherwise.
        int birthMonth = TimeUtil.getMonth(user.getBirthday());
        int birthDay = TimeUtil.getDay(user.getBirthday());
        int age = calculateAge(user.getBirthday());

        // getConstellation returns a code from 1 to 12.
        params.put("constellation", String.valueOf(getConstellation(birthMonth, birthDay)));

        params.put("loveDeclaration", getString(R.string.love_des_mr));// 介绍
        params.put("age", String.valueOf(age));
        params.put("xmppVersion", "1");
        params.put("countryId", String.valueOf(user.getCountryId())); // 国家
        params.put("provinceId", String.valueOf(user.getProvinceId())); // 省份
        params.put("cityId", String.valueOf(user.getCityId())); // 城市
        params.put("areaId", String.valueOf(user.getAreaId())); // 地区
        // Reads the static flag from RegisterActivity at submit time.
        params.put("isSmsRegister", String.valueOf(RegisterActivity.isSmsRegister));
        // Device details come from DeviceUtil and are sent with every registration request.
        params.put("apiVersion", "" + DeviceUtil.getApiVersion(mContext));
        params.put("model", DeviceUtil.getModel());
        params.put("osVersion", DeviceUtil.getOsVersion());
        params.put("serial", DeviceUtil.getSerial(mContext));
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        String address = MyApplication.getInstance().getLocationHelper().getAddress();
        // A zero latitude or longitude is treated as unknown and left out, as is an empty address.
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("location", address);
        }

        LoadingHelper.showLoading(this);
        // status is sent as 1 here; RegisterActivity later submits status 2 for the photo step.
        params.put("status", "1");
        // Both callbacks close the loading dialog opened above; the lambdas forward to
        // onRegisterError and onRegisterResult.
        LoginSecureHelper.secureRegister(getApplication(), coreManager, params,
                error -> onRegisterError(error),
                result -> onRegisterResult(result)
        );
    }

    private void onRegisterError(Throwable error) {
        LoadingHelper.dismissLoading();
        // Any error shows the me_update_info string and leaves the form filled in for another try.
        ToastUtil.showToast(this, getString(R.string.me_update_info));
    }

    private void onRegisterResult(ObjectResult result) {
        LoadingHelper.dismissLoading();
        // Only a getSuccess() value of 0 moves on; any other value just closes the loading dialog.
        // The chosen sex code goes out as the sex extra that RegisterActivity uses to pick its
        // avatar folder.
        if (result.getSuccess() == 0) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("sex", user.getSex());
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; it opens the same cancel dialog as the title bar's
        // left button.
        showCancelDialog();
    }


    private void showCancelDialog() {

        TipDialog mTipDialog = new TipDialog(this);
        // Only the confirm callback finishes the page; both the back key and the title bar's
        // onLeftClick lead here.
        mTipDialog.setTip(getString(R.string.cancel_register_prompt), new TipDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                RegisterUserBasicInfoActivity.this.finish();
            }
        });
        mTipDialog.show();
    }

    private void uploadAvatar(int requestCode, final File file) {
        // A missing file returns without a request. On either outcome of the upload, MainActivity
        // is started with realPassword and this page finishes; only the toast differs.
        if (!file.exists()) {
            return;
        }

        LoadingHelper.showLoading(this, getString(R.string.upload_avataring));

        Map<String, String> params = new HashMap<>();
        params.put("userId", coreManager.getSelf().getUserId());
        OkHttpClientManager.post().url(coreManager.getConfig().avatarUploadUrl)
                .params(params)
                .params("files", file)
                .build(true, true)
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(Void result) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(RegisterUserBasicInfoActivity.this, R.string.upload_avatar_success);
                        MainActivity.start(RegisterUserBasicInfoActivity.this, realPassword);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(RegisterUserBasicInfoActivity.this, R.string.upload_avatar_failed);
                        MainActivity.start(RegisterUserBasicInfoActivity.this, realPassword);
                        finish();
                    }
                });
    }

    @Override
    protected boolean isRegisterPage() {
        return true;
    }

    class ImageSourceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 选择图片后销毁popwindow
            imageSelectWindow.dismiss();
            // Ids other than the album and camera ones only close the window.
            switch (v.getId()) {
                case R.id.open_xc:
                    openAlbum();
                    break;
                case R.id.open_zx:
                    openCamera();
                    break;
            }
        }
    }

    class NicknameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // 计算年龄，生日已过时在年份差上加1
    public static int calculateAge(String birthDate) {
        // Expects year, month and day separated by dashes; fewer than three parts or non-numeric
        // parts throw.
        String[] split = birthDate.trim().split("-");

        int birthYear = Integer.parseInt(split[0]);
        int birthMonth = Integer.parseInt(split[1]);
        int birthDay = Integer.parseInt(split[2]);

        Calendar cal = Calendar.getInstance();

        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare with the one-based birth month.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DATE);

        boolean bornInEarlierYear = false;   //设置标识默认为false

        int year = yearNow - birthYear;//直接用当前年-出生年
        int month = monthNow - birthMonth;//直接用当前月-出生月
        int day = dayNow - birthDay;//直接用当前日-出生日

        // Same-year birthdays give 1 once the month and day are reached and 0 before; a birth year
        // after the current year gives 0.
        if (year < 0) {// 出生年份晚于当前年份
            year = 0;

        } else if (year == 0) {
            if (month < 0) {
                year = 0;
            } else if (month == 0) {
                if (day < 0) {
                    year = 0;
                } else if (day >= 0) {
                    // 过了生日
                    year = 1;
                }
            } else if (month > 0) {
                // 过了生日
                year = 1;
            }

        } else if (year > 0) {

            bornInEarlierYear = true;

        }


        // With an earlier birth year, 1 is added to the year difference once this year's birthday
        // is reached. Example: a year difference of 20 with the birth month two before the current
        // one gives month 2 and returns 21. With the birth month after the current one, month is
        // negative and 20 is returned.
        if (bornInEarlierYear && month >= 0) {

            if (month == 0) {//两者月份相同

                if (day >= 0) {//已过生日，年份差加1

                    year = year + 1;

                }
            } else if (month > 0) {//当前月份大于出生月份

                year = year + 1;

            }
        }

        return year;
    }


    private int getConstellation(int month, int day) {
        // Maps a one-based month and a day to a code from 1 to 12, and each month switches to the
        // next code on its cut-over day. For example, month 3 gives 12 up to day 20 and 1 from day
        // 21. A month outside 1 to 12 keeps the initial 1.
        int constellation = 1;
        switch (month) {
            case 1:
                constellation = day < 21 ? 10 : 11;
                break;
            case 2:
                constellation = day < 20 ? 11 : 12;
                break;
            case 3:
                constellation = day < 21 ? 12 : 1;
                break;
            case 4:
                constellation = day < 21 ? 1 : 2;
                break;
            case 5:
                constellation = day < 22 ? 2 : 3;
                break;
            case 6:
                constellation = day < 22 ? 3 : 4;
                break;
            case 7:
                constellation = day < 23 ? 4 : 5;
                break;
            case 8:
                constellation = day < 24 ? 5 : 6;
                break;
            case 9:
                constellation = day < 24 ? 6 : 7;
                break;
            case 10:
                constellation = day < 24 ? 7 : 8;
                break;
            case 11:
                constellation = day < 23 ? 8 : 9;
                break;
            case 12:
                constellation = day < 22 ? 9 : 10;
                break;
        }
        return constellation;
    }
}
