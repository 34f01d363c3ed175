/*
 * Lets the user edit a personal declaration text and save it to the server. The User passed in by
 * the caller pre-fills the input. The save button posts the text, and on success it hands the text
 * back to the caller as the activity result before closing. An empty input is rejected locally and
 * nothing is sent.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

public class LoveDeclarationActivity extends BaseActivity {
    EditText contentInput;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_dec);
        contentInput = findViewById(R.id.et_content);
        // The caller must pass a User under the extra "user". It is dereferenced below without a
        // null check.
        user = (User)getIntent().getSerializableExtra("user");
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView centerText = findViewById(R.id.tv_title_center);
        TextView rightText = findViewById(R.id.tv_title_right);
        centerText.setText("爱的宣言");
        rightText.setText("保存");
        // The input is pre-filled only when the user already has a declaration, so a new entry
        // starts blank.
        if (!TextUtils.isEmpty(user.getLoveDeclaration())) {
            contentInput.setText(user.getLoveDeclaration());
        }
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = contentInput.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length. Text made only of spaces
                // still passes and is sent.
                if (!TextUtils.isEmpty(text)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("loveDeclaration", text);
                    saveLoveDeclaration(params);
                } else {
                    ToastUtil.showToast(LoveDeclarationActivity.this, "爱的宣言不能为空!");
                }
            }
        });

    }

    private void onBackClick(View view) {
        finish();
    }

    private void saveLoveDeclaration(HashMap<String, String> params) {
        OkHttpClientManager.post().url(coreManager.getConfig().loveDeclarationUrl)
                .params(params).build(true, true).execute(new ObjectCallback(User.class){

            @Override
            public void onResponse(Object object) {
                // The callback was created with User.class, so the response is cast to
                // ObjectResult<User> here.
                handleSaveResult((ObjectResult<User>) object);
            }

            public void handleSaveResult(ObjectResult<User> result) {
                // The server message is shown whatever the outcome, but only success code 0 closes
                // the screen.
                ToastUtil.showToast(LoveDeclarationActivity.this, result.getMsg());
                if (result.getSuccess() == 0) {
                    // The starting intent is reused as the result. It carries the saved text under
                    // "loveDec" with result code 300.
                    Intent intent = getIntent();
                    intent.putExtra("loveDec", contentInput.getText().toString());
                    setResult(300, intent);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure only a toast is shown. The screen stays open with the text
                // intact so the user can retry.
                ToastUtil.showNetError(LoveDeclarationActivity.this);
            }
        });

    }
}
