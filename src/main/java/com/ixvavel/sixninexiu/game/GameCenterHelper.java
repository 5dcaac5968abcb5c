/*
 * Static holder for the room's game list and a running flag, plus a launcher that opens a game's
 * page in AdvertiseActivity. The launcher adds the room id and type to the game URL when a room is
 * given.
 */
package com.ixvavel.sixninexiu.game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间游戏入口：保存房间可玩的游戏列表，点击时在网页中打开游戏（带上房间号）。
 */
public class GameCenterHelper {

	public static final int GAME_TYPE_LIVE = 1;

	private static final List<Version> sRoomVersions = new ArrayList<Version>();
	private static boolean sRunning;

	/**
	 * Returns the stored list itself, not a copy, so a later setRoomVersionListData clears and
	 * refills the same instance callers hold.
	 */
	public static List<Version> getRoomVersionListData() {
		return sRoomVersions;
	}

	public static void setRoomVersionListData(List<Version> list) {
		// Clearing first replaces the old contents; passing null simply empties the list.
		sRoomVersions.clear();
		if (list != null) {
			sRoomVersions.addAll(list);
		}
	}

	/** 有游戏页面开着。 */
	public static boolean isGameRunning() {
		return sRunning;
	}

	public static void setGameRunning(boolean running) {
		sRunning = running;
	}

	public static void onClick(Context context, Version version, RoomInfo roomInfo, int type, boolean fromChat) {
		// Games without a URL cannot be opened, so the call returns without doing anything.
		if (context == null || version == null || TextUtils.isEmpty(version.getUrl())) {
			return;
		}
		String url = version.getUrl();
		if (roomInfo != null) {
			// Appends with "?" or "&" depending on whether a query exists. For example,
			// "game/index" with rid 7 and type 1 becomes "game/index?rid=7&type=1", while
			// "game/index?a=1" becomes "game/index?a=1&rid=7&type=1".
			url += (url.contains("?") ? "&" : "?") + "rid=" + roomInfo.getRid() + "&type=" + type;
		}
		Intent intent = new Intent(context, AdvertiseActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", version.getName());
		context.startActivity(intent);
	}
}
