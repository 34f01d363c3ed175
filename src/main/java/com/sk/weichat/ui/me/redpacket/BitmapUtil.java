/*
 * Turns a bitmap into a byte array, for example for a share thumbnail.
 */
package com.sk.weichat.ui.me.redpacket;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * The bitmap as PNG bytes (a share thumbnail); with recycle the bitmap is freed afterwards.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored. All the bytes are written before any
        // recycle.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // After recycling, the caller must not draw or reuse the bitmap.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
