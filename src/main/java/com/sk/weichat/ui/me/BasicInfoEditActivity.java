/*
 * Profile editing screen: it fills its rows from the User passed in the launching intent, then
 * lets each row be changed through a bottom picker, a dialog or another activity. Most changes are
 * shown at once and posted on their own through updateUserInfo, which sends only the keys of that
 * one change and does not act on the reply. Pictures take a separate path: pictureType, imageUri
 * and imageFile are set before the camera or album opens and are read back in onActivityResult.
 * There an avatar is cropped, shown and uploaded, while a license picture is base64-encoded and
 * posted. The typed nickname and school are sent only when leaving, through saveAndExit, which
 * both the title back arrow and the back key call.
 */
package com.sk.weichat.ui.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.AssetJsonBean;
import com.sk.weichat.bean.UniversityCode;
import com.sk.weichat.bean.UniversityCodeCity;
import com.sk.weichat.bean.User;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.db.dao.AvatarPathCache;
import com.sk.weichat.db.dao.UniversityCodeDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PhoneNumberFormatter;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.ui.tool.SelectAreaActivity;
import com.sk.weichat.ui.tool.SubmitButtonBinder;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.util.ProfileOptionFormatter;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.filter.InputLengthFilter;
import com.sk.weichat.view.ImageSelectWindow;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import okio.ByteString;

/**
 * A single onClick serves as the listener for nearly every row and dispatches on the view id. The
 * love declaration row, the title back arrow and the image source window use their own listeners
 * instead.
 */
public class BasicInfoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. The two
     * location rows and the love declaration row pass the literal codes 4, 6 and 200 instead, so a
     * new constant added here must not reuse those values, or its results would land in their
     * branches.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_ACCOUNT = 5;
    private static final int REQUEST_SEX = 110;

    ArrayList<UniversityCode> universityCodeList;
    ArrayList<ArrayList<UniversityCode>> universityCodeGroupList;

    /**
     * The profile being edited, read from the intent extra "user" in onCreate. fillUserInfo reads
     * it once at setup. Only the sex result and the signature dialog write back into it, while
     * picker choices are shown and posted without touching this object. The whole object is also
     * handed to the love declaration screen.
     */
    private User user;
    /**
     * Kept as a field so that ImageSourceClickListener can dismiss the window that
     * showAvatarPicker created. Each call to showAvatarPicker replaces it with a new window.
     */
    private ImageSelectWindow imageSelectWindow;

    // AVATAR  修改头像
    // LICENSE 营业执照
    enum PictureType {AVATAR, LICENSE}

    /**
     * Chosen before the camera or album opens: showAvatarPicker sets AVATAR and showLicensePicker
     * sets LICENSE. onActivityResult reads it to route the returned picture, so a license skips
     * the crop step while an avatar is cropped first.
     */
    private PictureType pictureType;

    private File imageFile;// 裁剪输出的图片文件
    /**
     * Holds the camera output target first. Before cropping it is replaced by a fresh target for
     * the crop output, so by the time REQUEST_CROP returns it points at the cropped picture and no
     * longer at the original shot.
     */
    private Uri imageUri;

    private ImageView avatarImage;
    private EditText nameEdit;
    private EditText schoolEdit;
    private TextView sexText;
    private TextView birthdayText;
    private TextView cityText;
    private TextView descriptionText;
    private Button nextStepButton;
    private TextView skAccountDescText;
    private TextView skAccountText;
    private TextView educationText;
    private TextView weightText;
    private TextView constellationText;
    private TextView heightText;
    private TextView carText;
    private TextView incomeText;
    private TextView marriageText;
    private TextView estateText;
    private TextView marryHistoryText;
    private TextView occupationText;
    private TextView schoolText;
    private TextView bloodTypeText;
    private TextView loveExperienceText;
    private TextView hometownText;
    private TextView loveDeclarationText;

    private TextView nameLabel;
    private TextView sexLabel;
    private TextView birthdayLabel;
    private TextView cityLabel;
    private TextView diyNameLabel;

    private RelativeLayout descriptionLayout;

    private TextView placeholderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put a Serializable User under "user". fillUserInfo and most of the
        // handlers dereference this field with no null check, so a missing extra ends in a
        // NullPointerException while the screen opens.
        user = (User) getIntent().getSerializableExtra("user");

        setContentView(R.layout.activity_basic_info_edit);

        // initViews must follow setContentView, because every findViewById in it searches the
        // layout set just above and would otherwise find nothing.
        initViews();
    }

    private void initViews() {
        // The layout draws its own title bar, with a back arrow and a centre title, so the
        // framework action bar is hidden to avoid showing two bars.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This goes through saveAndExit rather than finish, so the typed nickname and
                // school are posted before the screen closes, just as they are for the back key.
                saveAndExit();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.me_grzl));

        // The phone number comes from the app config held by coreManager rather than from the User
        // extra, so it shows the signed-in account's number.
        PhoneNumberFormatter.format((TextView) findViewById(R.id.tvPhoneNumber), coreManager.getConfig().phoneNumber);

        avatarImage = (ImageView) findViewById(R.id.avatar_img);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        schoolEdit = (EditText) findViewById(R.id.edit_school);
        sexText = (TextView) findViewById(R.id.sex_tv);
        birthdayText = (TextView) findViewById(R.id.birthday_tv);
        cityText = (TextView) findViewById(R.id.city_tv);
        descriptionText = (TextView) findViewById(R.id.tv_diy_name);
        nextStepButton = (Button) findViewById(R.id.next_step_btn);
        SubmitButtonBinder.bind(this, nextStepButton, true);

        skAccountDescText = (TextView) findViewById(R.id.sk_account_desc_tv);
        skAccountText = (TextView) findViewById(R.id.sk_account_tv);
        educationText = (TextView) findViewById(R.id.education_tv);
        weightText = (TextView) findViewById(R.id.weight_tv);
        heightText = (TextView) findViewById(R.id.height_tv);
        constellationText = (TextView) findViewById(R.id.constellation_tv);

        descriptionLayout = (RelativeLayout) findViewById(R.id.rl_desc);
        // The method reference sends taps to the same onClick dispatcher as the rows that register
        // this directly. The rl_desc case there opens the description screen.
        descriptionLayout.setOnClickListener(this::onClick);

        nameLabel = (TextView) findViewById(R.id.name_text);
        sexLabel = (TextView) findViewById(R.id.sex_text);
        birthdayLabel = (TextView) findViewById(R.id.birthday_text);
        cityLabel = (TextView) findViewById(R.id.city_text);
        diyNameLabel = (TextView) findViewById(R.id.iv_diy_name);

        carText = (TextView) findViewById(R.id.car_tv);
        incomeText = (TextView) findViewById(R.id.income_tv);
        marriageText = (TextView) findViewById(R.id.married_tv);
        estateText = (TextView) findViewById(R.id.home_tv);
        marryHistoryText = (TextView) findViewById(R.id.history_tv);
        occupationText = (TextView) findViewById(R.id.occupation_tv);
        bloodTypeText = (TextView) findViewById(R.id.blood_tv);
        loveExperienceText = (TextView) findViewById(R.id.experience_tv);

        hometownText = (TextView) findViewById(R.id.hometown_tv);

        loveDeclarationText = (TextView) findViewById(R.id.et_content);

        avatarImage.setOnClickListener(this);
        // The invite code row is hidden unconditionally, so nothing on this screen fills or reads
        // it.
        findViewById(R.id.rlInviteCode).setVisibility(View.GONE);
        findViewById(R.id.diy_name_rl).setOnClickListener(this);
        findViewById(R.id.qccodeforshiku).setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        // 营业执照
        findViewById(R.id.rlLicense).setOnClickListener(this);

        // fillUserInfo writes into the view fields bound above, so it must stay after those
        // lookups. A field bound only after this call would still be null when fillUserInfo writes
        // to it.
        fillUserInfo();

        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.sex_select_rl).setOnClickListener(this);
        findViewById(R.id.birthday_select_rl).setOnClickListener(this);

        findViewById(R.id.education_select_rl).setOnClickListener(this);
        findViewById(R.id.rlCertification).setOnClickListener(this);
        findViewById(R.id.weight_select_rl).setOnClickListener(this);
        findViewById(R.id.constellation_select_rl).setOnClickListener(this);
        findViewById(R.id.height_select_rl).setOnClickListener(this);
        findViewById(R.id.car_select_rl).setOnClickListener(this);
        findViewById(R.id.married_select_rl).setOnClickListener(this);
        findViewById(R.id.income_select_rl).setOnClickListener(this);
        findViewById(R.id.home_select_rl).setOnClickListener(this);
        findViewById(R.id.history_select_rl).setOnClickListener(this);
        findViewById(R.id.occupation_select_rl).setOnClickListener(this);
        findViewById(R.id.school_select_rl).setOnClickListener(this);
        findViewById(R.id.blood_select_rl).setOnClickListener(this);
        findViewById(R.id.experience_select_rl).setOnClickListener(this);
        findViewById(R.id.city_select_rl).setOnClickListener(this);
        findViewById(R.id.hometown_select_rl).setOnClickListener(this);
        // The love declaration screen gets the whole User and is started with request code 200.
        // onActivityResult reads its reply only when the result code is 300, and it takes the text
        // from the "loveDec" extra.
        findViewById(R.id.rl_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BasicInfoEditActivity.this, LoveDeclarationActivity.class);
                intent.putExtra("user", user);
                startActivityForResult(intent, 200);
            }
        });

        // An InputFilter runs as text is typed or pasted, so the cap of 30, as measured by
        // InputLengthFilter, applies before saveAndExit ever reads the nickname field.
        nameEdit.setFilters(new InputFilter[]{new InputLengthFilter(this, 30)});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the User into the views once, at setup. A sex value of 1 shows the man label, and any
     * other value, including 0, shows the woman label. The birthday is shown as the raw stored
     * string. Coded fields such as constellation or income are turned into text by
     * ProfileOptionFormatter and written only when that text is non-empty, so an unknown or unset
     * code leaves whatever the layout shows by default.
     */
    private void fillUserInfo() {
        //头像
        ImageLoader.getInstance().displayAvatar(user.getImage(), avatarImage);
        nameEdit.setText(user.getNickName());
        //性别
        if (user.getSex() == 1) {
            sexText.setText(getString(R.string.sex_man));
        } else {
            sexText.setText(getString(R.string.sex_woman));
        }
        //生日
        birthdayText.setText(user.getBirthday());
        //个人签名
        descriptionText.setText(user.getDescription());
        //星座
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatConstellation(user.getConstellation()))) {
            constellationText.setText(ProfileOptionFormatter.formatConstellation(user.getConstellation()));
        }
        //学历
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatEducation(user.getEducation()))) {
            educationText.setText(ProfileOptionFormatter.formatEducation(user.getEducation()));
        }
        //学校
        if (!TextUtils.isEmpty(user.getSchool())) {
            // School goes into an editable field rather than into a label. saveAndExit posts
            // whatever this field holds when the screen closes, even if the user never changed it.
            schoolEdit.setText(user.getSchool());
        }
        //职业
        if (!TextUtils.isEmpty(user.getJob())) {
            occupationText.setText(user.getJob());
        }
        //婚期
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatWhenToMarry(user.getWhenToMarry()))) {
            marriageText.setText(ProfileOptionFormatter.formatWhenToMarry(user.getWhenToMarry()));
        }
        //婚史
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatMarryHistory(user.getMarryHistory()))) {
            marryHistoryText.setText(ProfileOptionFormatter.formatMarryHistory(user.getMarryHistory()));
        }
        //收入
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatIncome(user.getIncome()))) {
            incomeText.setText(ProfileOptionFormatter.formatIncome(user.getIncome()));
        }
        //房产
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatEstate(user.getEstate()))) {
            estateText.setText(ProfileOptionFormatter.formatEstate(user.getEstate()));
        }
        //车辆
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatCar(user.getCar()))) {
            carText.setText(ProfileOptionFormatter.formatCar(user.getCar()));
        }
        //身高
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatHeight(user.getHeight()))) {
            heightText.setText(ProfileOptionFormatter.formatHeight(user.getHeight()));
        }
        //体重
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatWeight(user.getWeight()))) {
            weightText.setText(ProfileOptionFormatter.formatWeight(user.getWeight()));
        }
        //血型
        if (!TextUtils.isEmpty(ProfileOptionFormatter.formatBloodType(user.getBloodType()))) {
            bloodTypeText.setText(ProfileOptionFormatter.formatBloodType(user.getBloodType()));
        }
        //爱情宣言
        if (!TextUtils.isEmpty(user.getLoveDeclaration())) {
            loveDeclarationText.setText(user.getLoveDeclaration());
        }
        // Current residence and hometown are stored as plain text, in the city-county form that
        // onActivityResult builds from the area picker's reply.
        if (!TextUtils.isEmpty(user.getCurrentResidence())) {
            cityText.setText(user.getCurrentResidence());
        }
        //家乡
        if (!TextUtils.isEmpty(user.getHometown())) {
            hometownText.setText(user.getHometown());
        }

        // These labels are indexed by the stored loveExperience code, in the same order as the
        // list in showLoveExperiencePicker, which posts the chosen index. Both lists must change
        // together, or stored codes will show the wrong label.
        List<String> loveExperienceList = new ArrayList<>();
        loveExperienceList.add("无");
        loveExperienceList.add("1次");
        loveExperienceList.add("2次");
        loveExperienceList.add("多次");
        //恋爱经验
        if (!TextUtils.isEmpty(loveExperienceList.get(user.getLoveExperience()))) {
            // The stored value is used directly as an index, so it must be between 0 and 3. A
            // stored 2 shows the third label. A negative value, or 4 and above, throws
            // IndexOutOfBoundsException here during setup.
            loveExperienceText.setText(loveExperienceList.get(user.getLoveExperience()));
        }
    }

    /**
     * Shows a loading indicator, then loads the full-size version of an avatar URL into the avatar
     * view, giving the loader a local path from AvatarPathCache. Each of the three outcomes
     * written here dismisses the indicator: success, a load error, and having no original URL.
     */
    public void loadOriginalImage(String avatarUrl) {
        LoadingHelper.showLoading(this);

        String originalImageUrl = ImageLoader.getOriginalUrl(avatarUrl, false);
        // 查看原图
        if (!TextUtils.isEmpty(originalImageUrl)) {
            // The cache is keyed by the avatar URL passed in, not by the original URL derived from
            // it.
            String resultPath = AvatarPathCache.getInstance().getPath(avatarUrl);

            ImageLoader.load(MyApplication.getContext(), originalImageUrl, R.drawable.avatar_normal,
                    resultPath, drawable -> setAvatarDrawable(drawable), error -> showLoadOriginalError(originalImageUrl, error));
        } else {
            LoadingHelper.dismissLoading();
            // Without an original URL nothing is loaded. The avatar view keeps its current picture
            // and only a log line records the case.
            Log.e("zq", "未获取到原图地址");
        }
    }

    private void setAvatarDrawable(Drawable drawable) {
        LoadingHelper.dismissLoading();
        avatarImage.setImageDrawable(drawable);
    }

    /**
     * This method is static because it touches no view. It logs only the URL that failed and not
     * the exception.
     */
    private static void showLoadOriginalError(String originalImageUrl, Exception e) {
        LoadingHelper.dismissLoading();
        Log.e("zq", "加载原图失败：" + originalImageUrl);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each case handles one row. Rows with a fixed list of choices open a bottom picker, and
        // the two location rows open SelectAreaActivity and wait for its result.
        switch (v.getId()) {

            case R.id.avatar_img:   // 修改头像(点击头像或'更换头像')
            case R.id.rl_avatar:
                showAvatarPicker();
                break;

            case R.id.sex_select_rl:  //修改性别
                showSexHint();
                break;


            case R.id.birthday_select_rl:   //修改生日
                showBirthdayHint();
                break;

            case R.id.diy_name_rl:  //个性签名
                editSignature();
                break;

            case R.id.qccodeforshiku:   //二维码
                intent = new Intent(this, QRcodeActivity.class);
                intent.putExtra("isgroup", false);
                // The QR screen gets the account name when one is set and otherwise falls back to
                // the user id. An empty account counts as unset here.
                if (!TextUtils.isEmpty(user.getAccount())) {
                    intent.putExtra("userid", user.getAccount());
                } else {
                    intent.putExtra("userid", user.getUserId());
                }
                // The userAvatar extra carries the user id, not the image URL.
                intent.putExtra("userAvatar", user.getUserId());

                intent.putExtra("nickName", user.getNickName());
                intent.putExtra("sex", user.getSex());
                startActivity(intent);
                break;

            case R.id.rl_desc:     //点击跳入修改个人资料
                // This screen is started without a request code, so no reply comes back from it,
                // and this screen keeps showing the description it loaded at setup.
                startActivity(new Intent(this, DescriptionActivity.class));
                break;

            case R.id.education_select_rl:  //学历
                showEducationPicker();
                break;

            case R.id.weight_select_rl:  //体重
                showWeightPicker();
                break;

            case R.id.constellation_select_rl:  //星座
                showConstellationPicker();
                break;

            case R.id.height_select_rl:  //身高
                showHeightPicker();
                break;

            case R.id.car_select_rl:    //车辆
                showCarPicker();
                break;

            case R.id.married_select_rl://何时结婚
                showWhenToMarryPicker();
                break;

            case R.id.income_select_rl: //收入
                showIncomePicker();
                break;


            case R.id.home_select_rl:  //房产
                showEstatePicker();
                break;

            case R.id.history_select_rl:  //婚史
                showMarryHistoryPicker();
                break;

            case R.id.occupation_select_rl:
                showOccupationPicker();
                break;

            case R.id.blood_select_rl:  //血型
                showBloodTypePicker();
                break;

            case R.id.experience_select_rl: //恋爱经验
                showLoveExperiencePicker();
                break;

            case R.id.city_select_rl:  //现居
                intent = new Intent(this, SelectAreaActivity.class);
                // Both location rows send the same three extras. Only the request code, 4 here and
                // 6 for hometown, tells onActivityResult which field the answer belongs to.
                intent.putExtra("area_type", 2);
                intent.putExtra("area_parent_id", 1);
                intent.putExtra("area_deep", 4);
                startActivityForResult(intent, 4);
                break;

            case R.id.hometown_select_rl:   //家乡
                intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("area_type", 2);
                intent.putExtra("area_parent_id", 1);
                intent.putExtra("area_deep", 4);
                startActivityForResult(intent, 6);
                break;

            //营业执照
            case R.id.rlLicense:
                showLicensePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the next picture as a license, then offers camera or album in a single-choice dialog.
     * Item 0 is preselected, but a choice acts only when it is tapped: which 0 opens the camera,
     * and any other index, which here can only be 1, opens the album.
     */
    private void showLicensePicker() {
        pictureType = PictureType.LICENSE;
        String[] titles = {getString(R.string.photograph), getString(R.string.album)};

        new AlertDialog.Builder(this)
                .setTitle("选择营业执照")
                .setSingleChoiceItems(titles, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) { // 拍照
                            takeCamera();
                        } else {
                            pickFromAlbum(); //相册
                        }
                        // The dialog is dismissed after the camera or album has been started, so
                        // it is already gone when the result comes back.
                        dialog.dismiss();
                    }
                }).show();
    }

    // 选择图片
    private void showAvatarPicker() {
        // pictureType must be set before the window opens. The camera or album result arrives in
        // onActivityResult long after this method returns, and it is routed by this field.
        pictureType = PictureType.AVATAR;
        imageSelectWindow = new ImageSelectWindow(this, new ImageSourceClickListener());
        imageSelectWindow.show();
    }

    private void takeCamera() {
        // The target URI is created before the camera opens and kept in imageUri, because
        // onActivityResult reads the shot from there and not from the result intent.
        imageUri = FileUtils.createImageUri(this, FileUtils.TYPE_IMAGE);
        FileUtils.takePhoto(this, imageUri, REQUEST_CAMERA);
    }

    private void pickFromAlbum() {
        // The album answer comes back under REQUEST_ALBUM, where FileUtils.getImagePath turns the
        // returned intent into a file path.
        FileUtils.selectImage(this, REQUEST_ALBUM);
    }

    /**
     * Picture flow: a camera or album result leads either to a direct license upload or to a crop
     * of the avatar, and then REQUEST_CROP shows and uploads the avatar. The other branches take
     * the picked location, sex or love declaration text and update the matching row. A result code
     * other than the one each branch expects, RESULT_OK in most of them, leaves everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (imageUri != null) {
                    if (pictureType == PictureType.LICENSE) {
                        // License pictures are uploaded as taken, with no crop step. imageUri must
                        // be a file-path URI, so that getPath names a readable file.
                        File imageFile = new File(imageUri.getPath());
                        uploadLicenseImage(imageFile);
                        return;
                    }
                    // The camera URI becomes the crop source, and imageUri is replaced by a fresh
                    // target. The crop therefore writes a new file, and the REQUEST_CROP branch
                    // finds its output in imageUri.
                    Uri cameraUri = imageUri;
                    imageUri = FileUtils.createImageUri(this, FileUtils.TYPE_IMAGE);
                    imageFile = new File(imageUri.getPath());
                    // After this call the cropped result comes back under REQUEST_CROP, with
                    // pictureType still set to AVATAR.
                    FileUtils.cropImage(this, cameraUri, imageUri, REQUEST_CROP, 1, 1, 500, 500);
                } else {
                    // With no target URI there is no shot to read, so only a failure toast is
                    // shown and nothing is uploaded.
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (pictureType == PictureType.LICENSE) {
                        File imageFile = new File(FileUtils.getImagePath(data));
                        uploadLicenseImage(imageFile);
                        return;
                    }

                    //原图
                    Uri photoUri = Uri.fromFile(new File(FileUtils.getImagePath(data)));
                    // The album path is wrapped in a file URI to serve as the crop source. As in
                    // the camera branch, the crop output goes to a new URI held in imageUri and
                    // imageFile.
                    imageUri = FileUtils.createImageUri(this, FileUtils.TYPE_IMAGE);
                    imageFile = new File(imageUri.getPath());
                    FileUtils.cropImage(this, photoUri, imageUri, REQUEST_CROP, 1, 1, 500, 500);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                if (imageUri != null) {
                    // imageFile is taken again from imageUri, so that it names the cropped file
                    // whatever it held before.
                    imageFile = new File(imageUri.getPath());
                    switch (pictureType) {
                        case AVATAR: // 设置到ImageView上并上传
                            // The cropped picture is shown from its local URI at once, before the
                            // upload starts.
                            ImageLoader.getInstance().displayImage(imageUri.toString(), avatarImage);
                            uploadAvatar(imageFile);
                            break;

                        case LICENSE: // 上传营业执照
                            uploadLicenseImage(imageFile);
                            break;
                    }
                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
            }
        } else if (requestCode == 4) {     //现居内选择了二级地址，这里刷新
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String provinceName = data.getStringExtra("province_name");
                    String cityName = data.getStringExtra("city_name");
                    String areaName = data.getStringExtra("county_name");
                    // Example: with city_name A and county_name B, the row shows A-B. A missing
                    // extra appears as the text null, giving for instance A-null.
                    cityText.setText(cityName + "-" + areaName);
                    HashMap<String, String> params = new HashMap<>();
                    // The posted value is read back from the view, so it is exactly the text just
                    // shown, and it goes up under the currentResidence key.
                    params.put("currentResidence", cityText.getText().toString());
                    updateUserInfo(params);

                }

            }


        } else if (requestCode == 6) {     //家乡内选择了二级地址，这里刷新
            // Same handling as the current residence branch, except that the text goes to the
            // hometown row and is posted under the hometown key.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String provinceName = data.getStringExtra("province_name");
                    String cityName = data.getStringExtra("city_name");
                    String areaName = data.getStringExtra("county_name");
                    hometownText.setText(cityName + "-" + areaName);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("hometown", hometownText.getText().toString());
                    updateUserInfo(params);
                }

            }

        } else if (requestCode == REQUEST_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String account = data.getStringExtra("account");
                }
            }
        } else if (requestCode == REQUEST_SEX) {
            // The sex screen answers with its own result code, not RESULT_OK, and data is used
            // without a null check, so such a reply must carry an intent. A missing sex extra
            // reads as 0, which shows the woman label. The new value is stored on user and shown,
            // but it is not posted from here.
            if (resultCode == SelectSexActivity.RESULT_SEX) {
                int sex = data.getIntExtra(SelectSexActivity.EXTRA_SEX, 0);
                user.setSex(sex);
                if (sex == 1) {
                    sexText.setText(getString(R.string.sex_man));
                } else {
                    sexText.setText(getString(R.string.sex_woman));
                }
            }
        } else if (requestCode == 200 && resultCode == 300) {
            // Only the pair of request code 200 and result code 300 reaches this line. The
            // returned text is shown, but it is neither stored on user nor posted from this
            // screen.
            String loveDeclaration = data.getStringExtra("loveDec");
            loveDeclarationText.setText(loveDeclaration);
        }
    }

    // 上传营业执照获取信息
    private void uploadLicenseImage(File imageFile) {
        // Reads the whole image file into memory, base64-encodes it and posts it as the
        // imageCoding form field to the license upload URL. The reply, or the error message, is
        // then shown in a message dialog as JSON text, and nothing on this screen changes. A null
        // file fails here at once with NullPointerException, before any stream is opened.
        Objects.requireNonNull(imageFile);
        String imageCoding;
        // The file is read in one call, with its size taken from length() cast to int, and closed
        // after. A read failure is rethrown as an unchecked exception from inside
        // onActivityResult, and the user sees no message.
        try (FileInputStream in = new FileInputStream(imageFile)) {
            imageCoding = ByteString.read(in, (int) imageFile.length()).base64();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        Map<String, String> params = new HashMap<>();
        params.put("imageCoding", imageCoding);

        // The loading indicator shown here is dismissed in both callbacks, before the message
        // appears.
        LoadingHelper.showLoading(this);
        OkHttpClientManager.post().url(coreManager.getConfig().uploadLicenseUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // The whole result object is serialized by fastjson, so the user sees its
                        // fields as JSON text.
                        LoadingHelper.showMessage(BasicInfoEditActivity.this.context, JSON.toJSONString(result));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        // The exception message is serialized as a JSON string, so it appears
                        // wrapped in quotes.
                        LoadingHelper.showMessage(BasicInfoEditActivity.this.context, JSON.toJSONString(e.getMessage()));
                    }
                });

    }

    // 上传头像
    private void uploadAvatar(final File avatarFile) {
        // Uploads the cropped avatar under the signed-in user's id from coreManager, not under the
        // id of the User extra, then posts the returned value as the image field through
        // updateUserInfo. A missing file returns silently here: there is no toast, and the preview
        // set in onActivityResult stays.
        if (!avatarFile.exists()) {
            return;
        }

        ImageUploadHelper.uploadFile(coreManager.getSelf().getUserId(), avatarFile, new ImageUploadHelper.FileUploadListener() {
            @Override
            public void onSuccess(String result, String url) {
                // The local avatar path is saved only after the upload succeeds. A failed upload
                // leaves the preview in place and tells the user.
                AppConfig.getInstance(BasicInfoEditActivity.this).setAvatarPath(avatarFile.getAbsolutePath());
                // 设置个人信息
                HashMap<String, String> params = new HashMap<>();
                // The first callback argument, not the url argument, is what gets posted as the
                // image value.
                params.put("image", result);

                updateUserInfo(params);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showToast(BasicInfoEditActivity.this, R.string.upload_avatar_failed);
            }
        }, true);

    }


    /**
     * Shows a fixed hint dialog. Both buttons only dismiss it, so tapping the sex row never
     * changes the value.
     */
    private void showSexHint() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.me_update_sex))
                .setMessage("性别和生日将根据身份信息匹配")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("马上认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();

        dialog.show();
    }

    //修改生日
    private void showBirthdayHint() {

        // Identical to showSexHint, down to the title resource, so the birthday row likewise leads
        // to no edit.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.me_update_sex))
                .setMessage("性别和生日将根据身份信息匹配")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("马上认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();

        dialog.show();
    }

    //修改个人签名
    private void editSignature() {
        // The dialog's EditText starts empty rather than with the current signature. On confirm,
        // the text replaces the shown signature and is set on user, even when it is empty. It is
        // not posted from here, and the cancel button only closes the dialog.
        final EditText input = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.personalized_signature)).setIcon(
                android.R.drawable.ic_dialog_info).setView(input)
                .setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newSignature = input.getText().toString();
                        descriptionText.setText(newSignature);
                        user.setDescription(newSignature);
                    }
                });
        builder.show();
    }

    // 退出
    private void finishWithResult() {
        if (user.getNickName().equals(user.getNickName())
                && user.getSex() == user.getSex()
                && user.getBirthday() == user.getBirthday()) {

            setResult(RESULT_OK);
            finish();

        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds a two-level school picker with one entry per area from UniversityCodeDao.getAreaList,
     * each holding the universities of that area from getByArea. Each area costs one more DAO call
     * on the calling thread before the picker appears.
     */
    private void showSchoolPicker() {

        OptionsPickerView pvCustomOptions = null;
        List universityCodeGroups = new ArrayList<>();
        List<UniversityCode> universityCodes = UniversityCodeDao.getInstance().getAreaList();

        List<UniversityCodeCity> areaNames = new ArrayList<>();

        // Each UniversityCode row is copied into a UniversityCodeCity, which is the type the first
        // picker column is given.
        for (int i = 0; i < universityCodes.size(); i++) {
            UniversityCodeCity universityCodeCity = new UniversityCodeCity();
            universityCodeCity.setAreaName(universityCodes.get(i).getAreaName());
            universityCodeCity.setAreaValue(universityCodes.get(i).getAreaValue());
            universityCodeCity.setFullValue(universityCodes.get(i).getFullValue());
            universityCodeCity.setUniversityName(universityCodes.get(i).getUniversityName());
            universityCodeCity.setUniversityValue(universityCodes.get(i).getUniversityValue());
            areaNames.add(universityCodeCity);
        }

        Log.e("test", areaNames.size() + " dsafa " + SystemClock.currentThreadTimeMillis() + "  222222starttimeTwo");

        // The groups are built in the same order as areaNames, so group i holds the universities
        // of area i. setPicker relies on that alignment between the two lists.
        for (int i = 0; i < areaNames.size(); i++) {
            universityCodeGroups.add(UniversityCodeDao.getInstance().getByArea(areaNames.get(i).getAreaValue()));
        }


        Log.e("test", SystemClock.currentThreadTimeMillis() + "  11111starttimeTwo");
        Log.e("test", universityCodeGroups.size() + "  UniversityCodes");


        // Like the other pickers here, it opens at the position fixed by setSelectOptions(0, 1),
        // not at the value stored on the profile.
        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String schoolName = ((UniversityCode) ((List) universityCodeGroups.get(option1)).get(option1)).getUniversityName();

                schoolText.setText(schoolName);

                HashMap<String, String> params = new HashMap<>();
                params.put("school", schoolText.getText().toString());
                updateUserInfo(params);
            }
        }).setTitleText("学校").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        // Column one shows areaNames, and column two shows the group at the index chosen in column
        // one.
        pvCustomOptions.setPicker(areaNames, universityCodeGroups);
        Dialog mDialog = pvCustomOptions.getDialog();
        // With isDialog(true) the picker lives in its own Dialog. Its container is stretched to
        // full width along the bottom with no side margins, and its window slides in from the
        // bottom. If getDialog returns null, this styling is skipped and show is still called.
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Uses a local list of four labels, and the chosen index itself is posted as loveExperience,
     * so this order must match the list in fillUserInfo. Example: picking the third label posts
     * the text 2.
     */
    private void showLoveExperiencePicker() {

        final List<String> loveExperienceList = new ArrayList<>();

        loveExperienceList.add("无");
        loveExperienceList.add("1次");
        loveExperienceList.add("2次");
        loveExperienceList.add("多次");

        OptionsPickerView pvCustomOptions = null;
        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                loveExperienceText.setText(loveExperienceList.get(option1));
                HashMap<String, String> params = new HashMap<>();
                params.put("loveExperience", String.valueOf(option1));
                updateUserInfo(params);

            }
        }).setTitleText("恋爱经验").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        // A single list gives the picker one column, so only option1 matters in the callback
        // above.
        pvCustomOptions.setPicker(loveExperienceList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();
    }


    /**
     * The shared bloodTypeList in MyApplication supplies both the picker rows and the values: the
     * row shows getValue of the chosen entry, and getKey converted to a string is posted as
     * bloodType.
     */
    private void showBloodTypePicker() {

        OptionsPickerView pvCustomOptions = null;
        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                bloodTypeText.setText(MyApplication.getInstance().bloodTypeList.get(option1).getValue());
                HashMap<String, String> params = new HashMap<>();
                // Example: choosing the entry at index 2 whose key is k posts bloodType as the
                // text of k. fillUserInfo later turns the stored key back into text with
                // formatBloodType.
                params.put("bloodType", String.valueOf(MyApplication.getInstance().bloodTypeList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("血型").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().bloodTypeList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Two-level job picker. Column one is MyApplication.occupationList, and column two is the
     * getSecondOccupation list of the chosen entry, gathered into occupations in the same order so
     * that the indexes line up.
     */
    private void showOccupationPicker() {

        OptionsPickerView pvCustomOptions = null;
        List occupations = new ArrayList<>();
        for (int i = 0; i < MyApplication.getInstance().occupationList.size(); i++) {
            occupations.add(MyApplication.getInstance().occupationList.get(i).getSecondOccupation());
        }


        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // The shown text joins the values of the two levels with no separator, and that
                // joined text, not a key, is posted as job. fillUserInfo shows the stored job as
                // it is. The inner lists must hold AssetJsonBean items, or this cast throws
                // ClassCastException.
                occupationText.setText(MyApplication.getInstance().occupationList.get(option1).getValue() + ((AssetJsonBean) ((List) occupations.get(option1)).get(option2)).getValue());
                HashMap<String, String> params = new HashMap<>();
                params.put("job", occupationText.getText().toString());
                updateUserInfo(params);
            }
        }).setTitleText("职业").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().occupationList, occupations);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Marriage history picker. It shows getValue of the chosen marryHistoryList entry and posts
     * its getKey as marryHistory, and fillUserInfo reads the stored key back through
     * formatMarryHistory.
     */
    private void showMarryHistoryPicker() {

        OptionsPickerView pvCustomOptions = null;


        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                marryHistoryText.setText(MyApplication.getInstance().marryHistoryList.get(option1).getValue());
                HashMap<String, String> params = new HashMap<>();
                params.put("marryHistory", String.valueOf(MyApplication.getInstance().marryHistoryList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("有无婚史").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().marryHistoryList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Estate picker over MyApplication.estateList. The entry's value labels the row, and its key
     * is posted as estate.
     */
    private void showEstatePicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                estateText.setText(MyApplication.getInstance().estateList.get(option1).getValue());
                HashMap<String, String> params = new HashMap<>();
                params.put("estate", String.valueOf(MyApplication.getInstance().estateList.get(option1).getKey()));
                updateUserInfo(params);

            }
        }).setTitleText("房产情况").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().estateList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Income picker over the shared incomeList. It posts the chosen entry's key as income, and the
     * row shows the entry's value at once, before any reply arrives.
     */
    private void showIncomePicker() {

        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                incomeText.setText(MyApplication.getInstance().incomeList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("income", String.valueOf(MyApplication.getInstance().incomeList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("收入情况").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().incomeList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Same pattern for whenToMarryList. The key is posted under whenToMarry and shown again on the
     * next visit through formatWhenToMarry on the marriage row.
     */
    private void showWhenToMarryPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                marriageText.setText(MyApplication.getInstance().whenToMarryList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("whenToMarry", String.valueOf(MyApplication.getInstance().whenToMarryList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("何时结婚").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().whenToMarryList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();
    }

    /**
     * Car picker over carList, posting the key as car. Because updateUserInfo does not act on the
     * reply, the row keeps the new label whatever the server answers.
     */
    private void showCarPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                carText.setText(MyApplication.getInstance().carList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("car", String.valueOf(MyApplication.getInstance().carList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("车辆情况").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().carList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();
    }

    /**
     * Height picker over heightList. The posted height is the entry's key converted with
     * String.valueOf, while the row shows the entry's value.
     */
    private void showHeightPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                heightText.setText(MyApplication.getInstance().heightList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("height", String.valueOf(MyApplication.getInstance().heightList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("身高").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().heightList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();
    }

    /**
     * Constellation picker over constellationList, posting the key as constellation. It is read
     * back on the next visit through formatConstellation.
     */
    private void showConstellationPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                constellationText.setText(MyApplication.getInstance().constellationList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("constellation", String.valueOf(MyApplication.getInstance().constellationList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("星座").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().constellationList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Weight picker over weightList. The key is posted as weight, and fillUserInfo formats it back
     * with formatWeight.
     */
    private void showWeightPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                weightText.setText(MyApplication.getInstance().weightList.get(option1).getValue());

                HashMap<String, String> params = new HashMap<>();
                params.put("weight", String.valueOf(MyApplication.getInstance().weightList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("体重").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().weightList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();

    }

    /**
     * Education picker over educationList. The key is posted as education, and fillUserInfo shows
     * it through formatEducation.
     */
    private void showEducationPicker() {
        OptionsPickerView pvCustomOptions = null;

        pvCustomOptions = new OptionsPickerBuilder(BasicInfoEditActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                educationText.setText(MyApplication.getInstance().educationList.get(option1).getValue());
                HashMap<String, String> params = new HashMap<>();
                params.put("education", String.valueOf(MyApplication.getInstance().educationList.get(option1).getKey()));
                updateUserInfo(params);
            }
        }).setTitleText("学历").setContentTextSize(20).setTitleColor(getResources().getColor(R.color.color_FEA0CC)).setSelectOptions(0, 1).setTextColorCenter(getResources().getColor(R.color.color_333333)).isDialog(true).isCenterLabel(false).setCancelColor(getResources().getColor(R.color.color_FEA0CC)).setSubmitColor(getResources().getColor(R.color.color_FEA0CC)).setOutSideColor(Integer.MIN_VALUE).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int i, int i1, int i2) {

            }
        }).build();

        pvCustomOptions.setPicker(MyApplication.getInstance().educationList);
        Dialog mDialog = pvCustomOptions.getDialog();
        if (null != mDialog) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window mWindow = mDialog.getWindow();
            if (mWindow != null) {
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
            }
        }

        pvCustomOptions.show();
    }

    /**
     * Posts only the given keys to userUpdateUrl, so each picker sends one field per call. Neither
     * callback acts on the outcome: the row keeps the new value whether the update succeeds, fails
     * or is refused, and nothing retries it.
     */
    private void updateUserInfo(HashMap<String, String> params) {
        // 设置个人信息
        OkHttpClientManager.post().url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build(true, true)
                .execute(new ObjectCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        if (result.getSuccess() == 0) ;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Closing happens in saveAndExit, which may wait for
        // the network reply before it finishes.
        saveAndExit();
    }

    /**
     * Posts the typed school and nickname in one call before closing, even if they are unchanged.
     * Empty fields are left out, so clearing a field never blanks it on the server. Example: a
     * nickname of A with an empty school sends only nickname=A, and with both fields empty no
     * request is made and the screen finishes at once.
     */
    private void saveAndExit() {
        HashMap<String, String> params = new HashMap<>();
        String school = schoolEdit.getText().toString();
        String nickname = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(school)) {
            params.put("school", school);
        }

        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }

        // When there is something to send, the screen finishes if the reply has success 0 or if
        // the call fails with an error. A reply with any other success value leaves the screen
        // open.
        if (params.size() > 0) {
            OkHttpClientManager.post().url(coreManager.getConfig().userUpdateUrl)
                    .params(params)
                    .build(true, true)
                    .execute(new ObjectCallback<User>(User.class) {

                        @Override
                        public void onResponse(ObjectResult<User> result) {
                            if (result.getSuccess() == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            finish();
                        }
                    });
        } else {
            finish();
        }

    }

    /**
     * Click handler for the avatar image source window. It dismisses the window first, then
     * open_xc opens the album and open_zx opens the camera, and any other id only dismisses the
     * window.
     */
    class ImageSourceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            imageSelectWindow.dismiss();
            switch (v.getId()) {
                case R.id.open_xc:
                    pickFromAlbum();
                    break;

                case R.id.open_zx:
                    takeCamera();
                    break;
            }
        }
    }
}
