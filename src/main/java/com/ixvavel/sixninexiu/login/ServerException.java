/*
 * Turns an error code into a toast: the two input codes get fixed texts, and any other value is
 * loaded as a string resource.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Context;

import com.ixvavel.sixninexiu.common.util.MyToast;
import com.nineshow.nineshowsdk.R;

/**
 * 把登录、绑定时的错误码（LoginUtil 的输入错误码，或请求失败时的提示文字资源）提示给用户。
 */
public class ServerException {

	public static void showErrorToast(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String msg;
		switch (errorCode) {
			case LoginUtil.INPUT_BAD_PHONE:
				msg = "手机号码输入错误,请核对后从新输入";
				break;
			case LoginUtil.INPUT_BAD_PWD:
				msg = "请输入6-16位密码";
				break;
			default:
				// 其余为提示文字的资源（请求失败时 LoginRequest 给出的）
				try {
					msg = context.getString(errorCode);
				} catch (RuntimeException e) {
					msg = context.getString(R.string.ns_net_timeout);
				}
				break;
		}
		MyToast.MakeToast(context, msg);
	}
}
