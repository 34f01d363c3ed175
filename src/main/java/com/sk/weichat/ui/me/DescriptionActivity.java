/*
 * Loads the current user's description into a text field. On save it posts the edited text to
 * userUpdateUrl, and the screen closes only when the reply reports success.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.OkHttpClientManager;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Edit my profile description; saving sends it to userUpdateUrl as "description".
 */
public class DescriptionActivity extends BaseActivity {
    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_description);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_description_title);
        TextView saveView = findViewById(R.id.tv_title_right);
        saveView.setText(R.string.screens_save);
        saveView.setOnClickListener(v -> save());
        descriptionEdit = findViewById(R.id.et_description);
        // The starting text comes from the locally stored user record.
        User self = coreManager.getSelf();
        descriptionEdit.setText(self.getDescription());
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        // Sent exactly as typed, without trimming; an empty field sends an empty description.
        params.put("description", descriptionEdit.getText().toString());
        OkHttpClientManager.post().url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build(true, true)
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // A getSuccess() of 0 shows the saved toast and closes the screen. Any
                        // other value shows the server's message and keeps the edit open for
                        // another try.
                        if (result.getSuccess() == 0) {
                            Toast.makeText(mContext, R.string.screens_save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure keeps the screen and its text, so saving can be tried
                        // again.
                        Toast.makeText(mContext, R.string.screens_net_error_tip, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
