/*
 * Instance wrapper that forwards to GameCenterHelper's static room game list and game-running
 * flag, holding no state of its own.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.List;

/**
 * 直播间里的游戏：当前房间可玩的游戏和游戏页是否开着。
 */
public class GameClientManager {

	public List<Version> getGames() {
		return GameCenterHelper.getRoomVersionListData();
	}

	public boolean isPlaying() {
		return GameCenterHelper.isGameRunning();
	}
}
