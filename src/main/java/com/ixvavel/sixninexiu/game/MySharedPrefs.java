/*
 * Reads and writes string values in private preference files whose names get an "nslive_" prefix.
 * A null context makes reads return "" and writes do nothing.
 */
package com.ixvavel.sixninexiu.game;

import android.content.Context;

/**
 * 按文件名分开保存的字符串设置（例如每个用户一个文件，记录首充提示的日期）。
 */
public class MySharedPrefs {

	public static String read(Context context, String fileName, String key) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences("nslive_" + fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void write(Context context, String fileName, String key, String value) {
		if (context == null) {
			return;
		}
		// apply writes to disk in the background, though a read right afterwards already sees the
		// new value.
		context.getSharedPreferences("nslive_" + fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
