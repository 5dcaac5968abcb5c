package com.ixvavel.sixninexiu.common.util;

/**
 * 模块里共用的地址与常量。
 */
public class Constants {

	/** 直播间大喇叭（付费广播）。 */
	public static final String LIVE_SEND_LOUDSPEAKER = "https://api.liveshow.example/room/sendLoudspeaker";
}
