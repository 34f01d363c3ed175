/*
 * Gives callers one entry point for reading a code from an image. imagePath is accepted but never
 * read.
 */
package com.sk.weichat.ui.message;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

/**
 * Identifying a QR code in an image. The app has no QR decoder, so every image is reported as
 * holding no recognisable code.
 */
public class QrCodeHelper {

    public static void identify(Context context, String imagePath) {
        Toast.makeText(context, R.string.unrecognized, Toast.LENGTH_SHORT).show();
    }
}
