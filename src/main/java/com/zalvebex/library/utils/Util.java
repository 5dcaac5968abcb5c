/*
 * Holds a bitmap-to-bytes helper that encodes a bitmap in memory for a share request.
 */
package com.zalvebex.library.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the WeChat share request.
 */
public class Util {

    /**
     * The bitmap as PNG bytes (a WeChat message's thumbnail); with needRecycle the bitmap is recycled.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is done only after compress has read the pixels. Once recycled, the bitmap
            // must not be used by the caller.
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
