/*
 * Holds the enum for the phone live room's video layout, half screen for PK or full screen.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * PK 相关的枚举。
 */
public class PKEnumUtils {

	/** 手机直播间的画面：SCREEN 半屏（PK 双画面），FULLSCREEN 全屏。 */
	public enum PhoneVideoType {
		SCREEN, FULLSCREEN
	}
}
