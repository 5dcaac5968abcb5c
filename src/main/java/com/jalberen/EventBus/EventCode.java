/*
 * Integer codes that tag events sent over the app's event bus, such as login, logout, item
 * refresh, unread message totals and closing the radio notification.
 */
package com.jalberen.EventBus;

public final class EventCode {
	public static final int LOGIN_SUCCESS_CODE = 0x00333333;
	public static final int LOGIN_OUT_SUCCESS_CODE = 0X00444444;
	public static final int C = 0x00333333;
	public static final int D = 0x00444444;
	public static final int REFLUSH_ITEM_CODE = 0x00555555;
	public static final int GET_ALL_MSG_COUNT = 0x00222222;
	public static final int CLOSE_RADIO_NOTIFYCATION = 0x00111111;

}
