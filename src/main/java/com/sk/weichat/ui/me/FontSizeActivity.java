/*
 * Lets the user pick a text size level on a slider control, previews it on two text views, and
 * stores the level under the "font_size" preference only when the finish button in the title bar
 * is tapped. The stored level read at start seeds both the preview and the slider position. Each
 * slider result updates the fontSize field, which the finish handler then saves, while the back
 * arrow closes the screen without saving.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ControlFontSize;

public class FontSizeActivity extends BaseActivity {

    /**
     * Chosen level, 0 to 5; starts at 1, which is also the fallback when no level has been saved
     * yet.
     */
    private int fontSize = 1;
    private TextView previewText1, previewText2;
    private ControlFontSize fontSizeControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        initTitle();
        initFontControl();
    }

    private void initTitle() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        TextView mTitleTv = findViewById(R.id.tv_title_center);
        mTitleTv.setText(getString(R.string.font_size));

        TextView tv = findViewById(R.id.tv_title_right);
        tv.setText(getString(R.string.finish));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the level, not the sp size; the back arrow above closes without this
                // write, so leaving that way discards the choice.
                PreferenceUtil.putInt(FontSizeActivity.this, "font_size", fontSize);
                finish();
            }
        });
    }

    /**
     * 初始化字体选择的控件
     */
    private void initFontControl() {
        previewText1 = findViewById(R.id.tv1);
        previewText2 = findViewById(R.id.tv2);
        fontSizeControl = findViewById(R.id.control_font);

        //假如用户之前设置过将之前的设置默认显示在控件上
        fontSize = PreferenceUtil.getInt(this, "font_size", fontSize);

        // Preview size in sp is level + 16, the same mapping the switch below uses: a stored level
        // of 2 shows 18 sp.
        previewText1.setTextSize(fontSize + 16);
        previewText2.setTextSize(fontSize + 16);
        fontSizeControl.setCurrentProgress(fontSize);
        fontSizeControl.setOnPointResultListener(new ControlFontSize.PointResultListener() {
            @Override
            public void onPointResult(int result) {
                // Each result 0 to 5 sets the level and previews level + 16 sp, e.g. 4 gives 20
                // sp; any other value matches no case and changes neither the level nor the
                // preview.
                switch (result) {
                    case 0:
                        fontSize = 0;
                        setPreviewTextSize(16);
                        break;
                    case 1:
                        fontSize = 1;
                        setPreviewTextSize(17);
                        break;
                    case 2:
                        fontSize = 2;
                        setPreviewTextSize(18);
                        break;
                    case 3:
                        fontSize = 3;
                        setPreviewTextSize(19);
                        break;
                    case 4:
                        fontSize = 4;
                        setPreviewTextSize(20);
                        break;

                    case 5:
                        fontSize = 5;
                        setPreviewTextSize(21);
                        break;
                }
            }
        });
    }

    /**
     * The parameter is the size in sp, not the level, so the saved level stays as it is.
     */
    private void setPreviewTextSize(int sizeSp) {
        previewText1.setTextSize(sizeSp);
        previewText2.setTextSize(sizeSp);
    }
}
