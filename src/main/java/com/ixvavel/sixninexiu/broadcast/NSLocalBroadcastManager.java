/*
 * Singleton wrapper that delegates registering, unregistering and sending to the support library's
 * LocalBroadcastManager, so broadcasts stay within this process.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * NSLocalBroadcastManager
 *         进程内广播，基于 support 库的 LocalBroadcastManager。
 *
 */
public class NSLocalBroadcastManager {

	private static NSLocalBroadcastManager instance;

	private final LocalBroadcastManager mManager;

	private NSLocalBroadcastManager(Context context) {
		// Only the first context passed to getInstance is used; later calls get the same manager
		// whatever context they pass.
		mManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
	}

	public static synchronized NSLocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new NSLocalBroadcastManager(context);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		mManager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		mManager.unregisterReceiver(receiver);
	}

	public boolean sendBroadcast(Intent intent) {
		// Returns false when no registered receiver matched the intent.
		return mManager.sendBroadcast(intent);
	}
}
