/*
 * Looks up a gift by gid with a linear scan of MbLiveGiftManager's gift list and returns the first
 * match. getGiftName turns a miss into an empty string.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.GiftInfo;

import java.util.List;

/**
 * 直播间的礼物数据：按 gid 找礼物（名称、价格）。
 */
public class LiveGiftManager {

	public GiftInfo findGift(int gid) {
		List<GiftInfo> gifts = MbLiveGiftManager.getGiftList();
		for (GiftInfo gift : gifts) {
			if (gift.getGid() == gid) {
				return gift;
			}
		}
		return null;
	}

	public String getGiftName(int gid) {
		GiftInfo gift = findGift(gid);
		return gift == null ? "" : gift.getName();
	}
}
