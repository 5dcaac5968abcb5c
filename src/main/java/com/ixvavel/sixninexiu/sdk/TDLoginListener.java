package com.ixvavel.sixninexiu.sdk;

/**
 * 宿主应用实现的登录监听，通过 NsLive.addLoginListener 设置。
 */
public interface TDLoginListener {

	/**
	 * 模块需要登录时调用，由宿主打开它的登录或调用 NsLive.loginIxvaVel。
	 */
	void stratLogin();

	/**
	 * NsLive.loginIxvaVel 的结果：200 成功，400 服务器拒绝（msg 为原因），500 网络错误，600 参数为空。
	 */
	void LoginResult(int code, String msg);
}
