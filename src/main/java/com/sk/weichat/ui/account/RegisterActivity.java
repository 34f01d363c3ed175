/*
 * Shows six avatar samples drawn from an assets folder chosen by the sex extra, lets the user take
 * or pick a photo, crops it, uploads the file and then submits the returned URL for photo
 * authentication. The photo flow runs through three activity requests: capture or album selection
 * leads to a crop whose output URI is kept in photoUri, and the crop result triggers uploadAvatar.
 * A successful upload calls submitAvatarImage. On a successful submission the cached user is
 * marked with status 2 and saved, MainActivity is started and this page finishes. The page also
 * finishes when a MessageLogin event arrives, so it registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.bar.OnTitleBarListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.AvatarGridAdapter;
import com.sk.weichat.config.AppConfig;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.ImageUploadHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.FileUtils;
import com.sk.weichat.view.ImageSelectWindow;
import com.sk.weichat.view.TipDialog;
import com.sk.weichat.view.SpaceItemDecoration;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * 注册照片认证页面，上传照片后进入主页
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Intent extra keys shared with RegisterUserBasicInfoActivity, which reads these five values
     * from its own launch intent.
     */
    public static final String AUTH_CODE_KEY = "auth_code";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String PASSWORD_KEY = "password";
    public static final String SMS_CODE_KEY = "sms_code";
    public static final String INVITE_CODE_KEY = "invite_code";
    /**
     * Static, so its value is not tied to any one page instance; RegisterUserBasicInfoActivity
     * reads it at submit time and sends it as the isSmsRegister request parameter.
     */
    public static int isSmsRegister;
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
    RecyclerView imageRecyclerView;
    Button nextStepButton;
    TextView registerCountText;
    String[] avatarAssetNames;
    private ImageSelectWindow imageSelectWindow;
    /**
     * Holds the output URI of the pending step: first the camera target, then the crop target that
     * the crop result reads back.
     */
    private Uri photoUri;
    private File photoFile;
    private TitleBar titleBar;

    public RegisterActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Paired with the unregister in onDestroy, so onLoginMessage can only finish the page
        // while it exists.
        EventBus.getDefault().register(this);
        initViews();
        loadAvatars();
        bindListeners();
    }

    private void bindListeners() {
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSelectWindow();
            }
        });
        // Only the onLeftClick callback acts, showing the same cancel dialog as the back key; the
        // other two are empty.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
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

    private void initViews() {
        getSupportActionBar().hide();
        imageRecyclerView = findViewById(R.id.rl_images);
        nextStepButton = findViewById(R.id.next_step_btn);

        registerCountText = findViewById(R.id.tv_number_register);
        titleBar = findViewById(R.id.tb_title);
        Random rand = new Random();
        // nextInt(9999) yields a value from 0 to 9998, which is shown as the count; nothing else
        // reads it.
        int pick = rand.nextInt(9999);

        registerCountText.setText("已有" + pick + "名用户完成了照片认证");
    }

    private void loadAvatars() {
        // A missing extra falls back to 1; 1 loads the woman folder and any other value loads the
        // man folder. RegisterUserBasicInfoActivity passes its user's sex code here, which its
        // picker sets to 1 for the first option.
        int sex = getIntent().getIntExtra("sex", 1);
        if (sex == 1) {
            loadWomanAvatars();
        } else {
            loadManAvatars();
        }
        List<String> pickedAvatars = new ArrayList<>();
        // If listing the folder threw, avatarAssetNames stays null and the grid is left with no
        // layout manager or adapter.
        if (avatarAssetNames != null) {
            List<String> list = Arrays.asList(avatarAssetNames);

            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
            // elements are removed.
            List<String> listStr = new ArrayList<>(list);
            // Makes six picks, removing each one from the working copy so no name appears twice.
            // The folder needs at least six entries.
            for (int i = 6; i >= 1; i--) {
                // 随机取出一张未选过的图片
                Random rand2 = new Random();
                int index = rand2.nextInt(listStr.size());
                pickedAvatars.add(listStr.get(index));
                listStr.remove(index);
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            // 三列网格布局
            imageRecyclerView.setLayoutManager(gridLayoutManager);
            // 设置item之间的间隔
            imageRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 20)));
            imageRecyclerView.setAdapter(new AvatarGridAdapter(0, pickedAvatars, sex));
        }
    }

    public void loadWomanAvatars() {
        //获取assets文件夹下的资源文件
        try {
            // AssetManager.list returns the entry names in that folder; on an exception the field
            // keeps its previous value and the error is only printed.
            avatarAssetNames = this.getAssets().list("woman");
        } catch (Exception ex) {
            System.out.println("异常信息:" + ex.toString());
        }

    }

    public void loadManAvatars() {
        //获取assets文件夹下的资源文件
        try {
            // Same handling as loadWomanAvatars, but for the man folder.
            avatarAssetNames = this.getAssets().list("man");
        } catch (Exception ex) {
            System.out.println("异常信息:" + ex.toString());
        }

    }

    private void showImageSelectWindow() {
        // A new window is built on each tap; ImageSourceClickListener reads this field to dismiss
        // it, so it must be set before the window is shown.
        imageSelectWindow = new ImageSelectWindow(this, new ImageSourceClickListener());
        imageSelectWindow.show();
    }

    private void openCamera() {
        // onActivityResult reads the captured image back from this URI rather than from the result
        // intent, so it must still be set when the camera returns.
        photoUri = FileUtils.getOutputMediaFileUri(this, 1);
        FileUtils.takePhoto(this, photoUri, REQUEST_CAPTURE);
    }

    private void openAlbum() {
        FileUtils.selectImage(this, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri srcUri;

        // Results other than RESULT_OK are ignored in every branch, leaving the page as it was.
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // 打开相机
                srcUri = photoUri;
                // photoUri was copied to srcUri above before being overwritten with a fresh crop
                // output URI, so the crop reads the photo and writes to a different file.
                if (srcUri != null) {
                    photoUri = FileUtils.getOutputMediaFileUri(this, 1);
                    photoFile = new File(photoUri.getPath());
                    // Camera and album images are cropped with the same arguments and the same
                    // request code, so both paths end in the REQUEST_CROP branch.
                    FileUtils.cropImage(this, srcUri, photoUri, REQUEST_CROP, 1, 1, 500, 500);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // 打开相册
                if (data != null) {
                    // The album result becomes a file URI built from the path
                    // FileUtils.getImagePath returns. It is then cropped into a new output file,
                    // the same way as a camera shot.
                    srcUri = Uri.fromFile(new File(FileUtils.getImagePath(data)));
                    photoUri = FileUtils.getOutputMediaFileUri(this, 1);
                    photoFile = new File(photoUri.getPath());
                    FileUtils.cropImage(this, srcUri, photoUri, REQUEST_CROP, 1, 1, 500, 500);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                if (photoUri != null) {
                    // 上传到服务器
                    photoFile = new File(photoUri.getPath());
                    uploadAvatar(photoFile);

                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
            }
        }
    }

    private void uploadAvatar(final File file) {
        // A missing file returns silently, with no toast and no loading dialog.
        if (!file.exists()) {
            return;
        }
        LoadingHelper.showLoading(this);
        ImageUploadHelper.uploadFile(coreManager.getSelf().getUserId(), file, new ImageUploadHelper.FileUploadListener() {
            @Override
            public void onSuccess(String url, String msg) {
                LoadingHelper.dismissLoading();
                // The local cropped file path is saved in AppConfig before the server URL is
                // submitted.
                AppConfig.getInstance(RegisterActivity.this).setAvatarPath(file.getAbsolutePath());
                submitAvatarImage(url);
            }

            @Override
            public void onFailure(String url, String msg) {
                // On failure only the dialog closes; the user stays on the page and can tap the
                // button again.
                LoadingHelper.dismissLoading();
            }
        }, true);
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

    @Override
    public void onBackPressed() {
        // The back key never leaves directly; only confirming the dialog finishes the page.
        showCancelDialog();
    }

    public void submitAvatarImage(String imageUrl) {
        // 提交图片到服务器
        Map<String, String> params = new HashMap<>();
        params.put("image", imageUrl);
        // Posts the uploaded image URL with status 2 to userPhotoAuthUrl.
        params.put("status", String.valueOf(2));
        LoadingHelper.showLoading(this);
        OkHttpClientManager.post().url(coreManager.getConfig().userPhotoAuthUrl).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                // Result.checkSuccess decides the branch; when it returns false the page stays
                // open with the loading dialog already closed.
                if (Result.checkSuccess(mContext, result)) {
                    User user = coreManager.getSelf();
                    // The local user copy gets the same status 2 sent to the server, and is stored
                    // through LoginHelper with an empty string argument before MainActivity
                    // starts.
                    user.setStatus(2);
                    LoginHelper.setLoginUser(RegisterActivity.this, coreManager, "", user);
                    // 执行到这里来表明用户已经注册完成了
                    com.blankj.utilcode.util.ActivityUtils.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(RegisterActivity.this);
            }
        });
    }

    private void showCancelDialog() {

        TipDialog mTipDialog = new TipDialog(this);
        mTipDialog.setTip(getString(R.string.cancel_register_prompt), new TipDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                RegisterActivity.this.finish();
            }
        });
        mTipDialog.show();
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
}
