/*
 * Checks phone and password input and returns one code: the phone is checked first, so when both
 * are bad only INPUT_BAD_PHONE is returned.
 */
package com.ixvavel.sixninexiu.login;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 登录、绑定手机号时的输入检查。
 */
public class LoginUtil {

	/** 输入无误 */
	public static final int INPUT_OK = 200;
	/** 手机号码为空或格式不对 */
	public static final int INPUT_BAD_PHONE = 1001;
	/** 密码为空或长度不在 6 到 16 位之间 */
	public static final int INPUT_BAD_PWD = 1002;

	/**
	 * 检查手机号与密码，返回 {@link #INPUT_OK} 或错误码（交给 ServerException.showErrorToast 提示）。
	 */
	public static int checkLoginInput(String phone, String pwd) {
		if (TextUtils.isEmpty(phone) || !Utils.isMobileNO(phone.trim())) {
			return INPUT_BAD_PHONE;
		}
		// The password is not trimmed and its length counts chars, so "12345" gives INPUT_BAD_PWD
		// and a 16-space password passes.
		if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
			return INPUT_BAD_PWD;
		}
		return INPUT_OK;
	}
}
