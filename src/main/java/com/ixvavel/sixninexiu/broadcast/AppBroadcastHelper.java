/*
 * Lazily created singleton that forwards data broadcasts to one NSDataBroadcast built on the
 * application context. The two shorter sendBroadcast overloads fill in the default operation type
 * and a null bundle.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.Context;
import android.os.Bundle;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * AppBroadcastHelper
 *         模块内发送数据广播的入口，广播由 BaseActivity / BasePagerFragment 的 onReceive 接收。
 *
 */
public class AppBroadcastHelper {

	private static AppBroadcastHelper instance;

	private final NSDataBroadcast mDataBroadcast;

	private AppBroadcastHelper(Context context) {
		// Uses the application context so the singleton does not keep an activity alive.
		mDataBroadcast = new NSDataBroadcast(context.getApplicationContext());
	}

	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new AppBroadcastHelper(context);
		}
	}

	/**
	 * 还没有 initialize 时用 NsApp.applicationContext 初始化。
	 */
	public static synchronized AppBroadcastHelper getInstance() {
		// Lets callers skip an explicit initialize. Both methods are synchronized on the class, so
		// only one instance is ever created.
		if (instance == null) {
			initialize(NsApp.applicationContext);
		}
		return instance;
	}

	public void sendBroadcast(String action) {
		sendBroadcast(action, NSDataBroadcast.TYPE_OPERATION_DEFAULT, null);
	}

	public void sendBroadcast(String action, Bundle bundle) {
		sendBroadcast(action, NSDataBroadcast.TYPE_OPERATION_DEFAULT, bundle);
	}

	public void sendBroadcast(String action, int type, Bundle bundle) {
		mDataBroadcast.sendBroadcast(action, type, bundle);
	}
}
