/*
 * Thin wrappers over android.util.Log that turn every message into a string first. The
 * one-argument forms log under a shared tag, and bfE adds a "-room" suffix to it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

/**
 * 直播模块日志，统一的 TAG 为 "NineShow"。
 */
public class NSLog {

	private static final String TAG = "NineShow";

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so these calls still log
		// instead of failing.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * 直播间流程日志（进房、初始化各步骤）。
	 */
	public static void bfE(String msg) {
		// Room flow logs use the shared tag plus "-room", so they can be filtered apart from other
		// error logs.
		Log.e(TAG + "-room", String.valueOf(msg));
	}
}
