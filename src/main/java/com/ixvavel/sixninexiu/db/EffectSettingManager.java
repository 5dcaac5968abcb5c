/*
 * Keeps four on/off room effect switches as booleans in a private preferences file. Every read
 * defaults to true, so a key that was never written counts as on. The named getters and the
 * generic get/set share the same keys, so a page can toggle a switch by key while the room reads
 * it by name.
 */
package com.ixvavel.sixninexiu.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播间特效设置（设置页里的开关）：礼物特效、中奖特效、进场特效、飞屏弹幕。默认全部打开。
 */
public class EffectSettingManager {

	private static final String SP_NAME = "nslive_effect_setting";
	public static final String KEY_GIFT = "gift";
	public static final String KEY_PRIZE = "prize";
	public static final String KEY_ENTER = "enter";
	public static final String KEY_DANMU = "danmu";

	private final SharedPreferences mPreferences;

	public EffectSettingManager(Context context) {
		// Using the application context keeps the manager from holding on to an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean isGift() {
		return mPreferences.getBoolean(KEY_GIFT, true);
	}

	public boolean isPrize() {
		return mPreferences.getBoolean(KEY_PRIZE, true);
	}

	public boolean isEnterRoom() {
		return mPreferences.getBoolean(KEY_ENTER, true);
	}

	public boolean isDanmu() {
		return mPreferences.getBoolean(KEY_DANMU, true);
	}

	public boolean get(String key) {
		return mPreferences.getBoolean(key, true);
	}

	public void set(String key, boolean on) {
		// apply writes to disk in the background, but the next get on these preferences already
		// sees the new value.
		mPreferences.edit().putBoolean(key, on).apply();
	}
}
