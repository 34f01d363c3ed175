/*
 * Draws a QR code of an id, along with a nickname and an avatar. start fills the extras from the
 * application context, and onCreate reads them back, loads the avatar through Glide and calls
 * encode. encode turns the id into a black-and-white bitmap of size by size pixels. isgroup only
 * changes the title; the encoded content is always the userid extra.
 */
package com.sk.weichat.ui.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sk.weichat.Constants;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * My QR card: a QR code of the user id (or room id when "isgroup"), with avatar and nickname.
 */
public class QRcodeActivity extends BaseActivity {

    /**
     * Starts from the application context, since the callers pass no Context.
     */
    public static void start(int size, String userId, String nickName) {
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, QRcodeActivity.class);
        // Starting an activity from a non-Activity context requires a new task, otherwise
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isgroup", false);
        intent.putExtra("userid", userId);
        // The avatar is fetched by id, so the user id is also what gets appended to the avatar URL
        // prefix.
        intent.putExtra("userAvatar", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_qrcode);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        boolean isGroup = intent.getBooleanExtra("isgroup", false);
        String userId = intent.getStringExtra("userid");
        String avatarId = intent.getStringExtra("userAvatar");
        // The default size is 9/16 of the screen width, dividing first: a width of 1080 gives
        // 1080/16 = 67, and 67 times 9 = 603 pixels.
        int size = intent.getIntExtra("size", getResources().getDisplayMetrics().widthPixels / 16 * 9);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(isGroup ? R.string.screens_room_qr_code : R.string.screens_my_qr_code);
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("nickName"));
        // start never adds "sex", so the sex line is filled only for intents built elsewhere. 1
        // shows as male, anything else as female.
        if (!isGroup && intent.hasExtra("sex")) {
            ((TextView) findViewById(R.id.tv_sex)).setText(intent.getIntExtra("sex", 0) == 1 ? R.string.sex_man : R.string.sex_woman);
        }
        if (!TextUtils.isEmpty(avatarId)) {
            Glide.with(this).load(Constants.AVATAR_URL_PREFIX + avatarId)
                    .placeholder(R.drawable.avatar_normal).into((ImageView) findViewById(R.id.iv_avatar));
        }
        ImageView codeImage = findViewById(R.id.iv_qr_code);
        // A null id becomes empty content, which the writer rejects. encode then returns null and
        // the image stays empty.
        codeImage.setImageBitmap(encode(userId == null ? "" : userId, size));
    }

    private static Bitmap encode(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // Pixels are stored row by row: column x of row y sits at index y * size + x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors and unusable sizes, such as 0, which makes createBitmap throw,
            // return null instead of crashing.
            return null;
        }
    }
}
