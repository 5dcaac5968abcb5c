/*
 * Shows short toasts from any thread. Every entry point goes through show(), which picks an
 * application context, skips empty text and runs the toast on the main thread, directly or through
 * the MAIN handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * Toast 提示。context 为空（例如界面已关闭）时用 NsApp.applicationContext；
 * 不在主线程调用时转到主线程显示。
 */
public class MyToast {

	/**
	 * Bound to the main looper so that toasts requested from worker threads are posted there.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void MakeToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT, false);
	}

	/**
	 * 系统样式的提示，用应用 Context，界面关闭后仍会显示。
	 */
	public static void MakeSysToast(Context context, String msg) {
		show(NsApp.applicationContext != null ? NsApp.applicationContext : context, msg, Toast.LENGTH_SHORT, false);
	}

	/**
	 * 屏幕中间显示的提示。
	 */
	public static void makeToastMiddle(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT, true);
	}

	private static void show(Context context, final String msg, final int duration, final boolean middle) {
		// Uses the application context even when an activity is passed, so the toast does not hold
		// on to a closing screen. It falls back to NsApp.applicationContext when the caller has
		// none.
		final Context ctx = context != null ? context.getApplicationContext() : NsApp.applicationContext;
		// Null or empty text shows nothing.
		if (ctx == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(ctx, msg, duration);
				if (middle) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		// On the main thread the toast is shown at once; from any other thread it is posted and
		// shows later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}
}
