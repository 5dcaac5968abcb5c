/*
 * Wraps one private SharedPreferences file per instance, with typed getters that take a default
 * and matching writers.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，一个实例对应一个文件。
 */
public class SPUtil {

	private final SharedPreferences mPreferences;

	public SPUtil(Context context, String fileName) {
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public boolean writeBooleanValue(String key, boolean value) {
		// Booleans are written with commit, which blocks until the write is done and reports
		// success. The other writers use apply, which returns at once and writes in the
		// background.
		return mPreferences.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void writeIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public long getLongValue(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void writeLongValue(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public String getStringValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void writeStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public void removeAll() {
		// Clears every key in this instance's file, not only keys this class wrote.
		mPreferences.edit().clear().apply();
	}
}
