/*
 * Captures one frame of the screen using a screen capture permission result the caller already
 * obtained. startScreenShot() mirrors the display into a one-image ImageReader on the main thread.
 * It takes the first frame, saves it as a PNG in the app's pictures folder, then releases the
 * display and stops the projection. The bitmap, or null on any failure, reaches the listener
 * through a post to the main thread.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 直播间截屏：用用户同意的录屏授权（MediaProjection）截一帧屏幕，存成 PNG
 * （图片目录下的 NineShow 文件夹），再把图片交给回调；失败时回调收到 null。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Shotter {

	public interface OnShotListener {
		void onFinish(Bitmap bitmap);
	}

	private final Activity mActivity;
	private final Intent mResultData;
	/**
	 * Both the image callback and the listener delivery run on this main-thread handler.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public Shotter(Activity activity, Intent resultData) {
		mActivity = activity;
		mResultData = resultData;
	}

	public void startScreenShot(final OnShotListener listener, final String fileName) {
		MediaProjectionManager manager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		MediaProjection projection = null;
		try {
			// A null or already-used result intent can throw here; the failure is logged and
			// treated as having no projection.
			projection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, mResultData);
		} catch (RuntimeException e) {
			NSLog.e("Shotter", "no projection: " + e);
		}
		// Without a projection the listener still gets a call, with null.
		if (projection == null) {
			finish(listener, null);
			return;
		}
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// Holds one image, so acquireLatestImage only ever sees the newest frame.
		final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
		final MediaProjection running = projection;
		final VirtualDisplay display = projection.createVirtualDisplay("nslive-shot", width, height, dm.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
		// The frame is read, saved and compressed on the main thread, because the listener is
		// bound to mMain.
		reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			@Override
			public void onImageAvailable(ImageReader r) {
				Bitmap bitmap = null;
				Image image = null;
				try {
					image = r.acquireLatestImage();
					if (image != null) {
						Image.Plane plane = image.getPlanes()[0];
						ByteBuffer buffer = plane.getBuffer();
						// Rows can be wider than the screen. For example a width of 1080, pixel
						// stride 4 and row stride 4352 leave 32 bytes of padding, so the raw
						// bitmap is 1088 pixels wide and is then cropped back to 1080.
						int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
						Bitmap raw = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
						raw.copyPixelsFromBuffer(buffer);
						bitmap = Bitmap.createBitmap(raw, 0, 0, width, height);
						// The file is saved before the listener runs; if saving fails the bitmap
						// is still delivered.
						save(bitmap, fileName);
					}
				} catch (RuntimeException e) {
					NSLog.e("Shotter", "capture failed: " + e);
					bitmap = null;
				} finally {
					if (image != null) {
						image.close();
					}
					// Removing the listener and stopping the capture ensures only the first frame
					// is taken.
					r.setOnImageAvailableListener(null, null);
					display.release();
					running.stop();
				}
				finish(listener, bitmap);
			}
		}, mMain);
	}

	private void save(Bitmap bitmap, String fileName) {
		// App-specific pictures folder, so no storage permission is needed.
		File dir = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "NineShow");
		// If the folder can't be made the frame is not saved, and nothing tells the caller.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			NSLog.e("Shotter", "save failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
					// nothing to do
				}
			}
		}
	}

	/**
	 * Even when already on the main thread the result is posted, so the listener always runs after
	 * startScreenShot's callback has returned.
	 */
	private void finish(final OnShotListener listener, final Bitmap bitmap) {
		if (listener == null) {
			return;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinish(bitmap);
			}
		});
	}
}
