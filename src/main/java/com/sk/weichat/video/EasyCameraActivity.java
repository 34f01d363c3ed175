/*
 * Asks for the camera permission if needed, then starts the system camera with an output URI just
 * inserted into MediaStore. When the camera returns, the picture is copied into the app's own
 * files directory, and the copy's absolute path is posted as a VideoEvent before the screen
 * finishes. outputUri links these steps and is saved across recreation, because the activity may
 * be recreated while the camera app is in front. Every failure path shows a toast and finishes.
 */
package com.sk.weichat.video;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the device camera. The file comes back through a VideoEvent on EventBus
 * (not through onActivityResult), then the screen closes.
 */
public class EasyCameraActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String KEY_OUTPUT = "output";

    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // After recreation the capture is already under way, so only the saved URI is restored and
        // neither the permission request nor the camera starts again.
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            fail();
        }
    }

    private void capture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // The camera app writes the picture into this new MediaStore row rather than returning
            // it in the result intent.
            outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            fail();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_OUTPUT, outputUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // On cancel, the empty row inserted by capture is deleted so no blank image is left in the
        // media store.
        if (resultCode != RESULT_OK || outputUri == null) {
            if (outputUri != null) {
                getContentResolver().delete(outputUri, null, null);
            }
            finish();
            return;
        }
        // External app storage is used when it is available and internal files otherwise; the
        // timestamp keeps file names distinct.
        File file = new File(getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null),
                "camera_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(outputUri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; a null stream from
            // the resolver fails in read and is caught as NullPointerException.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            fail();
            return;
        }
        EventBus.getDefault().post(new VideoEvent(file.getAbsolutePath()));
        finish();
    }

    private void fail() {
        Toast.makeText(this, R.string.c_take_picture_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
