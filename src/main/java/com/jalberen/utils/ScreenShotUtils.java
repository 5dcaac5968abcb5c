/*
 * Renders a view, or an activity's whole decor view, into an ARGB_8888 bitmap and writes it as a
 * JPEG at quality 100 under the public Pictures directory, in a gbdriver subfolder. It then asks
 * the media scanner to index the file. Both render methods end in savePublicDirectory, which
 * reports through ScreenShotListener: write and close errors reach onFail straight away, while
 * success arrives later from the scan callback with the indexed Uri.
 */
package com.jalberen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.jalberen.app.SampleApplicationLike;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtils {

    private static final String TAG = "ScreenShotUtils";

    /**
     * Set once, when the class is first initialized, so the application instance must exist before
     * any method here is used; the media scanner gets this context rather than the caller's.
     */
    private static final Context mAppContext = SampleApplicationLike.getInstance().getApplication();

    /**
     * 将view渲染成bitmap并保存到公共图片目录
     *
     * @param view 需要渲染的view
     */
    public static void convertViewToBitmap(View view, final Activity activity, ScreenShotListener listener) {
        // The view must already be laid out, because a width or height of zero makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        savePublicDirectory(activity, bitmap, listener);
    }

    /**
     * 将当前页面的view渲染成bitmap并保存到公共图片目录
     *
     * @param activity 当前页面
     */
    public static void convertDecorViewToBitmap(Activity activity, ScreenShotListener listener) {
        // The decor view is the window's root, so drawing it captures the whole page rather than a
        // single child view.
        View view = activity.getWindow().getDecorView();
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        savePublicDirectory(activity, bitmap, listener);
    }

    public static void savePublicDirectory(Context context, Bitmap bitmap, ScreenShotListener listener) {
        // Names the file by the current time in milliseconds; for example, IMG_12345.jpg ends up
        // at Pictures/gbdriver/IMG_12345.jpg.
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream outputStream = null;

        File basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File fPath = new File(basePath, "gbdriver" + "/" + filename);

        String path = fPath.toString();
        try {
            if (!fPath.isDirectory()) {
                // Creates the gbdriver folder and any missing parents before the stream opens;
                // without it FileOutputStream throws FileNotFoundException, an IOException handled
                // below.
                fPath.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(fPath);
            // Quality 100 keeps the most detail, and JPEG drops the alpha channel of the ARGB_8888
            // bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            if (Build.VERSION.SDK_INT >= 8) {
                MediaScannerConnection.scanFile(mAppContext, new String[]{path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // Runs after scanning ends; a null uri means the file was not indexed,
                            // and that is reported as a failure carrying the path.
                            public void onScanCompleted(String path, Uri uri) {
                                DriverLogUtils.d(TAG, "path====" + path + "-----==uri=" + (uri != null ? uri.getPath() : null));
                                if (listener != null) {
                                    if (uri == null) {
                                        listener.onFail(new IOException("Media scan failed: " + path));
                                    } else {
                                        listener.onSuccess(path, uri);
                                    }
                                }
                            }
                        });
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(e);
            }
        } finally {
            try {
                if (outputStream != null) {
                    // Kept in finally so the stream is released whether or not compress or the
                    // scan request threw.
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        }
    }

    /**
     * Package-private, so only callers in com.jalberen.utils can implement it.
     */
    interface ScreenShotListener {
        void onSuccess(String url, Uri uri);

        void onFail(Throwable throwable);
    }
}
