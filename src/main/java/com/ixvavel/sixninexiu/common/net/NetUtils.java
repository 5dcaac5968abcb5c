/*
 * Maps Android's active-network info to the module's three net types, and caches the result in
 * NsApp.currentNetType.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * 网络状态工具。
 */
public class NetUtils {

	/**
	 * 当前的网络类型：无网络、WIFI 或移动网络。
	 */
	public static NsApp.NetType getCurrentNetType(Context context) {
		if (context == null) {
			return NsApp.NetType.NONET;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as no network. Any connected type
		// other than WiFi, Ethernet for example, is reported as mobile.
		if (info == null || !info.isConnected()) {
			return NsApp.NetType.NONET;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NsApp.NetType.WIFI;
		}
		return NsApp.NetType.MOBILE;
	}

	/**
	 * 重新读取网络类型，存入 NsApp.currentNetType。
	 */
	public static void updateNetState() {
		NsApp.currentNetType = getCurrentNetType(NsApp.applicationContext);
	}
}
