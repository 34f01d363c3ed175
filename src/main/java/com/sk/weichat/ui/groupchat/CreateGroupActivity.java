/*
 * Collects a group name from the user and hands it on to contact selection. The name field is
 * capped at a weighted length of 30, where each character in the U+4E00 to U+9FA5 range counts as
 * two and any other character counts as one. A counter beside the field shows the same weighted
 * length. On tapping create, a non-empty name is stored in a GroupCreate and sent as an intent
 * extra to SelectContactsActivity, and this screen finishes.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.GroupCreate;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.SubmitButtonBinder;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.filter.InputLengthFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建群聊
 */
public class CreateGroupActivity extends BaseActivity {
    /**
     * Intent extra key under which the GroupCreate carrying the chosen name is sent.
     */
    public static String CREATE_NAME_KEY = "CREATENAME";
    /**
     * Matches a single character in the range U+4E00 to U+9FA5; countChineseChars uses it to find
     * the characters that count double.
     */
    String chineseCharRegex = "[\\u4e00-\\u9fa5]";
    Button createButton;
    TextView nickNameView;
    TextView wordCountView;
    private EditText groupNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_new);
        initTitleBar();
        createButton = findViewById(R.id.btn_create);
        nickNameView = findViewById(R.id.tv_name_user);
        wordCountView = findViewById(R.id.tv_number);
        groupNameEdit = findViewById(R.id.group_name);
        SubmitButtonBinder.bind(this, createButton);
        nickNameView.setText(coreManager.getSelf().getNickName());
        // One GroupCreate exists per screen; the create listener below fills in only its name
        // before sending it.
        final GroupCreate groupCreate = new GroupCreate();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name made only of spaces passes this check.
                if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
                    Toast.makeText(CreateGroupActivity.this, getString(R.string.room_name_empty_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                groupCreate.setGroupName(groupNameEdit.getText().toString());
                Intent intent = new Intent(CreateGroupActivity.this, SelectContactsActivity.class);
                intent.putExtra(CREATE_NAME_KEY, groupCreate);
                startActivity(intent);
                // Finishing right after starting the next screen removes this one from the back
                // stack.
                finish();
            }
        });

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputLengthFilter(this, 30);
        groupNameEdit.setFilters(filters);

        groupNameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {

                // 已有文本中保留部分的长度(中文字符计两个), the replaced span not counted
                String kept = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
                // Weighted length of the text that survives the edit, meaning the text outside
                // dstart..dend plus one extra for each CJK character in it.
                int keptLength = kept.length() + countChineseChars(kept);
                // 新输入文本的长度(中文字符计两个)
                int insertedLength = source.toString().length() + countChineseChars(source.toString());
                // The insertion is all or nothing. With 28 kept, source "中" weighs 2, so the total
                // is 30 and it is accepted. Source "中a" weighs 3, so the total is 31, and
                // returning "" discards the whole source rather than keeping "中".
                if ((keptLength + insertedLength) > 30) {
                    ToastUtil.showToast(CreateGroupActivity.this, "超过了字数限制");
                    return "";
                }
                return source;
            }
        }

        });
        groupNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the same weighted count the filter enforces, so "ab中" displays 3 + 1 =
                // 4/30.
                wordCountView.setText(s.toString().length() + countChineseChars(groupNameEdit.getText().toString()) + "/30");
            }
        });

    }

    private int countChineseChars(String str) {
        Pattern pattern = Pattern.compile(chineseCharRegex);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        // The regex has no capture groups, so groupCount() is 0 and the inner loop adds exactly
        // one per match, giving the number of matching characters.
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }

        return count;
    }

    private void initTitleBar() {
        // The layout supplies its own title bar, so the action bar is hidden and the centre title
        // is set by hand.
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.create_room);
    }
}
