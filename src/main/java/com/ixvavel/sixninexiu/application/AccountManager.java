/*
 * Stores the logged-in live user as one JSON string in private preferences and reads it back.
 * Login state itself is judged from NsApp.mUserBase, not from what is stored.
 */
package com.ixvavel.sixninexiu.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.bean.UserBase;

/**
 * 直播账号管理：把登录的直播用户保存在本地（SharedPreferences "nslive_account"），
 * 下次启动时由 NsApp.init 恢复。
 */
public class AccountManager {

	private static final String SP_ACCOUNT = "nslive_account";
	private static final String KEY_USER = "user";

	private final SharedPreferences mPreferences;
	private final Gson mGson = new Gson();

	public AccountManager(Context context) {
		mPreferences = context.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE);
	}

	/**
	 * 有直播用户且带 token 即为已登录。
	 */
	public boolean isUserLogin() {
		// Logged in means a user object exists and its token is non-empty.
		return NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken());
	}

	/**
	 * 服务器换发了 token：记到当前用户上并保存。
	 */
	public void updateAccountToken(String token) {
		// With no current user, the new token is dropped.
		if (NsApp.mUserBase == null) {
			return;
		}
		NsApp.mUserBase.setToken(token);
		updateAccountInfo(NsApp.mUserBase);
	}

	/**
	 * 保存用户资料。
	 */
	public void updateAccountInfo(UserBase userBase) {
		if (userBase == null) {
			return;
		}
		// apply writes to disk asynchronously, but later reads of these preferences see the new
		// value at once.
		mPreferences.edit().putString(KEY_USER, mGson.toJson(userBase)).apply();
	}

	/**
	 * 读出保存的用户，没有时为 null。
	 */
	public UserBase getAccountInfo() {
		String json = mPreferences.getString(KEY_USER, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Corrupt JSON returns null, the same as having no saved user.
		try {
			return mGson.fromJson(json, UserBase.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 退出登录：删除保存的用户。
	 */
	public void clearAccount() {
		// Only the saved copy is removed; NsApp.mUserBase keeps its value.
		mPreferences.edit().remove(KEY_USER).apply();
	}
}
