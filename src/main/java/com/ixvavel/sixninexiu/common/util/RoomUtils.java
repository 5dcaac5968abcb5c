/*
 * Keeps static state about the live room screen. setRoomActivity() records the screen and the
 * in-room flag together, and getRoomActivity() hands back only a screen that is still alive.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 当前直播间的全局状态：是否在直播间里、当前直播间界面。
 */
public class RoomUtils {

	/** 进入直播间时为 true，离开时为 false。 */
	public static boolean IS_IN_LIVE_ROOM = false;

	/**
	 * Weakly held, so a room screen that was never cleared can still be garbage collected.
	 */
	private static WeakReference<Activity> sRoomActivity;

	/**
	 * 记下当前直播间界面（进入时设置，离开时传 null）。
	 */
	public static void setRoomActivity(Activity activity) {
		sRoomActivity = activity == null ? null : new WeakReference<Activity>(activity);
		// The flag always matches whether a screen was passed, so callers must pass null when
		// leaving.
		IS_IN_LIVE_ROOM = activity != null;
	}

	/**
	 * 当前直播间界面，不在直播间或界面已关闭时为 null。
	 */
	public static Activity getRoomActivity() {
		Activity activity = sRoomActivity == null ? null : sRoomActivity.get();
		// A screen that is collected or finishing counts as no room.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		return activity;
	}
}
