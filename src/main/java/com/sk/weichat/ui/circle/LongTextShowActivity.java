/*
 * Shows a full post body on its own screen. start() passes the text as the "body" extra and
 * onCreate reads it back. It hides the action bar and uses a custom title bar whose left icon
 * closes the page. The body is run through TextFormatUtils.prepare and SpanUtils.toSpannable and
 * shown with link handling, and a tap or a long press copies that formatted text to the clipboard
 * with a toast.
 */
package com.sk.weichat.ui.circle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.SpanUtils;
import com.sk.weichat.util.TextFormatUtils;
import com.sk.weichat.util.link.HttpTextView;

public class LongTextShowActivity extends BaseActivity {
    private String body;
    private HttpTextView bodyView;

    public static void start(Context ctx, String body) {
        Intent intent = new Intent(ctx, LongTextShowActivity.class);
        intent.putExtra("body", body);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_text_show);

        // Null if the activity was started without the extra; the value goes to formatting
        // unchanged.
        body = getIntent().getStringExtra("body");

        setupTitleBar();

        initBodyText();
    }

    private void setupTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.weibo_cell_all_text));
        findViewById(R.id.iv_title_left).setOnClickListener(this::closePage);
    }

    private void closePage(View view) {
        finish();
    }

    private void initBodyText() {
        bodyView = findViewById(R.id.body_tv);
        CharSequence tweetMsg = SpanUtils.toSpannable(TextFormatUtils.prepare(body), true);

        bodyView.setUrlText(tweetMsg);

        bodyView.setOnClickListener(v -> onTextClick(tweetMsg, v));
        bodyView.setOnLongClickListener((v) -> onTextLongClick(tweetMsg, v));
    }

    private void onTextClick(CharSequence tweetMsg, View view) {
        copyText(tweetMsg);
    }

    private boolean onTextLongClick(CharSequence tweetMsg, View view) {
        copyText(tweetMsg);
        // Returning true consumes the long press, so the click listener does not also copy.
        return true;
    }

    private void copyText(CharSequence tweetMsg) {
        // context is the field inherited from BaseActivity.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(tweetMsg);
        Toast.makeText(context, getString(R.string.tip_copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
