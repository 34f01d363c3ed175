/*
 * Runs the real-name verification screen. It reads the current User from the launching intent to
 * show the phone number and to pick the verified or unverified layout. Tapping the card image
 * opens the OCR camera for the front of an ID card. The result is uploaded and then recognized,
 * and the recognized name and ID number fill the two input fields. The OK button checks those
 * fields and submits them, with the uploaded photo URL, to the server. frontPhotoUrl is the state
 * shared between the upload callbacks and the submit request.
 */
package com.sk.weichat.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

public class RealNameActivity extends BaseActivity {

    /**
     * Sent with the camera intent and checked again in onActivityResult, so only this activity's
     * camera result starts an upload.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    TitleBar titleBar;
    private ImageView idCardImage;
    private EditText idNumberEdit;
    private EditText nameEdit;
    private User user;
    private TextView phoneText;
    private RelativeLayout unverifiedLayout;
    private RelativeLayout verifiedLayout;
    private Button okButton;
    /**
     * Set by a successful upload and cleared on failure. submitRealName adds it as idCardPhotos
     * only when it is non-empty, so a submit before any successful upload sends only name and
     * number.
     */
    private String frontPhotoUrl;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        // The caller must put a User under the "sm" extra, because initView reads its phone and
        // verified flag right away.
        user = (User) getIntent().getSerializableExtra("sm");
        // Runs after setContentView, because each findViewById in initView needs the inflated
        // layout.
        initView();
    }

    /**
     * Sends the current text of the two fields. A success code of 0 closes the screen, and any
     * other code shows the server's message and keeps the screen open. A network error shows a
     * generic toast, so the user can retry with the same values.
     */
    private void submitRealName() {
        HashMap<String, String> params = new HashMap<>();
        params.put("realName", nameEdit.getText().toString());
        params.put("idCardNum", idNumberEdit.getText().toString());
        if (!TextUtils.isEmpty(frontPhotoUrl)) {
            params.put("idCardPhotos", frontPhotoUrl);
        }
        OkHttpClientManager.get().url(coreManager.getConfig().realNameUrl).params(params).build(true).execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(getApplication(), "错误");
            }

            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getSuccess() == 0) {
                    finish();
                } else {
                    ToastUtil.showToast(RealNameActivity.this, result.getMsg());
                }
            }

        });
    }

    private void initView() {

        // The action bar is hidden because the layout's TitleBar takes its place, and its left
        // button closes the screen.
        getSupportActionBar().hide();
        titleBar = findViewById(R.id.tb_title);
        idCardImage = findViewById(R.id.iv_card);
        idNumberEdit = findViewById(R.id.tv_number);
        nameEdit = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);

        unverifiedLayout = findViewById(R.id.rl_smrz);
        verifiedLayout = findViewById(R.id.rl_yj_smrz);

        okButton = findViewById(R.id.btn_ok);

        // Both fields start read-only so their values come from OCR. Only the onError callback in
        // recognizeIdCard makes them editable, for manual entry.
        idNumberEdit.setEnabled(false);
        nameEdit.setEnabled(false);

        titleBar.setTitle("实名认证");

        titleBar.setOnTitleBarListener(new com.hjq.bar.OnTitleBarListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // The camera screen gets the fixed path from getIdCardImageFile, and onActivityResult
        // rebuilds that same path instead of reading a path from the returned intent.
        idCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RealNameActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        getIdCardImageFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, name first and then ID number, so with both empty only
                // the name toast appears and nothing is sent.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.showToast(RealNameActivity.this, "姓名不能为空");
                } else if (TextUtils.isEmpty(idNumberEdit.getText().toString())) {
                    ToastUtil.showToast(RealNameActivity.this, "身份证号码不能为空");
                } else {
                    submitRealName();
                }
            }
        });

        phoneText.setText(user.getPhone());


        // Only a verified value of exactly 1 shows the verified layout, and every other value,
        // such as 0, shows the unverified one.
        if (user.getVerified() == 1) {
            unverifiedLayout.setVisibility(View.GONE);
            verifiedLayout.setVisibility(View.VISIBLE);
        } else {
            unverifiedLayout.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a null result intent or a different request code is ignored, and
        // the earlier image and fields stay as they were.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = getIdCardImageFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    // Only the front side is handled here. Any other content type returned by the
                    // camera leads to no upload and no OCR.
                    if ("IDCardFront".equals(contentType)) {
                        uploadIdCardPhoto(filePath);
                    }
                }
            }
        }
    }

    public void uploadIdCardPhoto(String photoPath) {
        // OCR runs whether the upload succeeds or fails. On failure the user is told and
        // frontPhotoUrl is cleared, so submitRealName never sends an earlier photo's URL.
        ImageUploadHelper.uploadFileWithName(coreManager.getSelf().getUserId(), new File(photoPath), new ImageUploadHelper.FileUploadListener() {
            @Override
            public void onSuccess(String imageUrl, String filePath) {
                frontPhotoUrl = imageUrl;
                // The image view shows the uploaded copy loaded from its URL, while the OCR below
                // reads the local file path reported by the helper.
                Glide.with(RealNameActivity.this).load(frontPhotoUrl).into(idCardImage);
                recognizeIdCard("front", filePath);
            }

            @Override
            public void onFailure(String imageUrl, String filePath) {
                frontPhotoUrl = null;
                ToastUtil.showToast(RealNameActivity.this, "上传失败");
                recognizeIdCard("front", filePath);
            }
        }, true);
    }


    /**
     * Recognizes one side of an ID card from an image file, where side is the value passed to
     * setIdCardSide. Within this activity it is only called with "front", and only that branch
     * writes to the UI. The listener callbacks update views directly.
     */
    private void recognizeIdCard(final String side, String path) {
        Log.i("charge ID card", side);
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(path));
        // 设置身份证正反面
        param.setIdCardSide(side);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像质量
        param.setImageQuality(40);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                Log.i("charge ID card", side + (result != null ? " recognized" : " empty"));
                if (result != null) {
                    // The back branch collects issue authority and validity dates into labelled
                    // strings that only go to the log and never reach the form.
                    if (side.equals("back")) {
                        String signDate = "";
                        if (result.getSignDate() != null) {
                            signDate = result.getSignDate().toString();
                        }
                        String expiryDate = "";
                        if (result.getExpiryDate() != null) {
                            expiryDate = result.getExpiryDate().toString();
                        }
                        String issueAuthority = "";
                        if (result.getIssueAuthority() != null) {
                            issueAuthority = result.getIssueAuthority().toString();
                        }
                        /**签发机关**/
                        StringBuilder qianfajiguan = new StringBuilder();
                        qianfajiguan.append("签发机关: ");
                        qianfajiguan.append(issueAuthority);
                        qianfajiguan.append("\n\n");
                        /**有效期限**/
                        StringBuilder qifariqi = new StringBuilder();
                        qifariqi.append("有效期限: ");
                        qifariqi.append(signDate);
                        qifariqi.append("-");
                        qifariqi.append(expiryDate);
                        qifariqi.append("\n\n");
                        Log.e("test", qianfajiguan.toString() + qifariqi.toString());
                    } else {
                        String idNumber = "";
                        String ethnic = "";
                        String gender = "";
                        String name = "";
                        String address = "";
                        // Each missing OCR field becomes an empty string. A re-scan that misses
                        // the name therefore clears the name field, and the OK check then blocks
                        // submission until a readable photo is taken.
                        if (result.getName() != null) {
                            name = result.getName().toString();
                        }
                        if (result.getGender() != null) {
                            gender = result.getGender().toString();
                        }
                        if (result.getEthnic() != null) {
                            ethnic = result.getEthnic().toString();
                        }
                        if (result.getIdNumber() != null) {
                            idNumber = result.getIdNumber().toString();
                        }
                        if (result.getAddress() != null) {
                            address = result.getAddress().toString();
                        }

                        // These two values are the only OCR output the form keeps. Gender, ethnic
                        // group and address are read but not stored.
                        idNumberEdit.setText(idNumber);
                        nameEdit.setText(name);

                        /**姓名**/
                        StringBuilder xingming = new StringBuilder();
                        xingming.append("姓名: ");
                        xingming.append(name);
                        xingming.append("\n\n");
                        /**性别**/
                        StringBuilder xingbie = new StringBuilder();
                        xingbie.append("性别: ");
                        xingbie.append(gender);
                        xingbie.append("\n\n");
                        /**民族**/
                        StringBuilder minzu = new StringBuilder();
                        minzu.append("民族: ");
                        minzu.append(ethnic);
                        minzu.append("\n\n");
                        /**身份证号码**/
                        StringBuilder number = new StringBuilder();
                        number.append("身份证号码: ");
                        number.append(idNumber);
                        number.append("\n\n");
                        /**住址**/
                        StringBuilder zhuzhi = new StringBuilder();
                        zhuzhi.append("住址: ");
                        zhuzhi.append(address);
                        zhuzhi.append("\n\n");

                        // The personal data stays out of the system log.
                        Log.i("test", "ID card front recognized");
                    }
                }
            }

            // After a recognition error the fields become editable and stay that way for the rest
            // of the screen's life, even if a later scan succeeds.
            @Override
            public void onError(OCRError error) {
                Toast.makeText(RealNameActivity.this, "识别出错,请手动输入", Toast.LENGTH_SHORT).show();
                idNumberEdit.setEnabled(true);
                nameEdit.setEnabled(true);
                Log.d("MainActivity", "onError: " + error.getMessage());
            }
        });
    }

    /**
     * One fixed file name in the app's internal files directory, so each new capture overwrites
     * the previous photo and the camera and upload always agree on the path.
     */
    public static File getIdCardImageFile(Context context) {
        return new File(context.getFilesDir(), "sfz.jpg");
    }

    /**
     * Picks the external cache directory when external storage is mounted or is built-in (not
     * removable), and the internal cache directory otherwise.
     */
    public static String getCacheDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    /**
     * Sends the given parameters to the configured user-info URL with a callback that parses the
     * reply as a User. Neither the result nor an error changes this screen.
     */
    private void requestUserInfo(HashMap<String, String> userInfoParams) {
        OkHttpClientManager.get().url(coreManager.getConfig().userInfoUrl).params(userInfoParams).build(true, true)
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        result.getSuccess();
                    }
                });

    }

}
