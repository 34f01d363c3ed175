/*
 * Single-screen image editor started for a result. start passes the source Uri and output path as
 * extras. onCreate decodes the source at a reduced sample size, and each rotate replaces the held
 * bitmap with one turned 90 degrees. Done writes the current bitmap as JPEG to the output path and
 * returns RESULT_OK. Back or a failed load finishes without a result, and a failed write shows a
 * toast and keeps the screen open.
 */
package com.sk.weichat.view.imageedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image editor: loads the source image, turns it in quarter turns, and on "done" saves it as
 * JPEG to the output path and answers RESULT_OK.
 */
public class IMGEditActivity extends BaseActivity {
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_OUTPUT = "output";
    /**
     * This caps the longer side of the decoded bitmap in pixels, which limits memory for large
     * photos.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * This always holds the latest rotated version, and save writes exactly this bitmap.
     */
    private Bitmap bitmap;
    private ImageView imageView;

    public static void start(Activity activity, Uri source, String outputPath, int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass onCreate may already have finished the activity; the view set-up is then
        // skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_img_edit);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screens_edit_image);
        TextView doneView = findViewById(R.id.tv_title_right);
        doneView.setText(R.string.finish);
        doneView.setOnClickListener(v -> save());
        imageView = findViewById(R.id.iv_image);
        findViewById(R.id.btn_rotate).setOnClickListener(v -> rotate());
        // A null Uri, an unreadable stream, a permission error or undecodable data all produce
        // null here, which triggers the toast and finish below.
        bitmap = load(getIntent().getParcelableExtra(EXTRA_SOURCE));
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is then
            // reopened, because the first decode has consumed it.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // createBitmap with a 90 degree matrix returns a new bitmap with width and height swapped.
        // Filtering is on because the matrix is not a pure translation.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        // A missing output extra yields a null path. FileOutputStream throws NullPointerException
        // for that, which is why the catch includes it.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_OUTPUT))) {
            // Quality 90 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | NullPointerException e) {
            Toast.makeText(this, R.string.screens_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // RESULT_OK is set only after a write that threw no exception. Callers read the edited
        // image from the output path they passed to start.
        setResult(RESULT_OK);
        finish();
    }
}
