/*
 * Builds a LiveOccupySeatManager and forwards panel display, seat changes and car changes to it;
 * the only state it keeps itself is whether the panel has been opened.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

/**
 * 直播间的沙发（占座）与座驾：面板由 LiveOccupySeatManager 加载（room/getSeatUser、room/getRoomCar），
 * 在面板里用沙发抢座（send/buySeat）；聊天消息 23 按座位的 gid 更新座位。
 */
public class MBLiveSofaManager {

	private final LiveOccupySeatManager mSeatManager;
	/**
	 * This is set on the first open and never cleared, so it only stops a hide request that comes
	 * before any show.
	 */
	private boolean mShown;

	public MBLiveSofaManager(Activity activity, ViewStub stub, RoomInfo roomInfo, MBLiveChatFragment fragment, int type,
			View gateway, View gatewayCap, boolean isAnchor) {
		mSeatManager = new LiveOccupySeatManager(activity, stub, roomInfo, fragment, type);
	}

	/** 打开（show 为 true）座位面板；第一次打开时加载座位和座驾。 */
	public void showOccupySeatView(boolean show) {
		// Passing false does nothing; hiding goes through goneOccupySeatView.
		if (show) {
			mSeatManager.showOccupySeatView();
			mShown = true;
		}
	}

	/** 收起座位面板，原来开着时返回 true。 */
	public boolean goneOccupySeatView() {
		// Before any show, the seat manager isn't asked and the result is false.
		return mShown && mSeatManager.goneOccupySeatView();
	}

	/**
	 * 有人占了 gid 这个座位，用了 count 个沙发。
	 */
	public void refreshSeatPanel(int gid, String nickname, String avatar, int count) {
		mSeatManager.refreshSeatPanel(gid, nickname, avatar, count);
	}

	/** 有人带座驾进房（flag 0）或离房（flag 1）。 */
	public void refreshCarSpeace(int flag, ChatMessage message) {
		mSeatManager.refreshCarSpeace(flag, message);
	}
}
