/*
 * Downscales a photo in two steps. First, a power-of-two inSampleSize is applied during decoding
 * to save memory. Then a Matrix scale makes the longer side end exactly at maxSide, with optional
 * EXIF rotation applied in the same createBitmap pass. The result is written as JPEG at quality
 * 80.
 */
package com.jalberen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 把 srcPath 的图片缩小到长边不超过 maxSide 像素，存为 JPEG 到 destPath
     *
     * @param rotate 是否按照片的 EXIF 方向摆正
     */
    public static void compressImage(String srcPath, String destPath, boolean rotate, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still stay at or above maxSide.
        // For example, with 4000x3000 and maxSide 1080, 2000 passes and 1000 does not, so
        // sampleSize is 2 and decoding gives about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            DriverLogUtils.e(TAG, "decode failed: " + srcPath);
            return;
        }
        // Continuing the example, scale is 1080/2000 = 0.54, giving 1080x810. Images already
        // within maxSide keep scale 1 and are never enlarged.
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (rotate) {
            matrix.postRotate(readDegree(srcPath));
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(destPath)) {
            result.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            DriverLogUtils.e(TAG, e);
        }
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Any other orientation, including mirrored ones, gives 0, as does a failed
                    // EXIF read, so no rotation is applied.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
