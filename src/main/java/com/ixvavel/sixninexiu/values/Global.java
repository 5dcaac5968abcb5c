package com.ixvavel.sixninexiu.values;

/**
 * 提示对话框的种类（Utils.remindUserDialog 的 type）。
 */
public class Global {

	/** 普通确认 */
	public static final int REMIND_USER_TYPE_NORMAL = 1;
	/** 去商城开通 */
	public static final int REMIND_USER_TYPE_SHOP = 2;
	/** 去充值 */
	public static final int REMIND_USER_TYPE_RECHARGE = 3;
}
