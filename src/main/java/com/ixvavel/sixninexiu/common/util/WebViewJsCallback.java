/*
 * Carries out what a room's web page asks of the native side. Subclasses decide how to close the
 * page and clear its background. Recharge, login and room switching are done here by starting
 * other screens from the stored activity.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Intent;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

/**
 * 直播间里活动网页（window.myFun）要求原生做的事：页面自己决定背景和关闭，
 * 充值、登录、进入别的房间由这里完成。
 */
public abstract class WebViewJsCallback {

	protected final Activity mActivity;
	protected final String mRid;
	/** 打开网页的位置：2 为直播间。 */
	protected final int mFrom;

	public WebViewJsCallback(Activity activity, String rid, int from) {
		mActivity = activity;
		mRid = rid;
		mFrom = from;
	}

	/** 页面要求透明背景。 */
	public abstract void resetWebViewBackground();

	/** 页面要求关闭。 */
	public abstract void closeWebViewPage();

	/**
	 * 页面要求充值：未登录先登录。
	 */
	public void toRecharge() {
		if (mActivity == null) {
			return;
		}
		// When no user is logged in, the user is sent to login and the payment screen is not
		// opened, even after login succeeds.
		if (NsApp.mUserBase == null) {
			Utils.startLogin(mActivity, null);
			return;
		}
		Intent intent = new Intent(mActivity, ZhifuActivity.class);
		try {
			// The room id goes to the payment screen as an int. A non-numeric or null mRid makes
			// parseInt throw, so for example "abc" becomes 0.
			intent.putExtra("rid", Integer.parseInt(mRid));
		} catch (NumberFormatException e) {
			intent.putExtra("rid", 0);
		}
		mActivity.startActivity(intent);
	}

	public void toLogin() {
		Utils.startLogin(mActivity, null);
	}

	/**
	 * 页面要求进入某个房间。
	 */
	public void toRoom(String rid, int roomType) {
		if (mActivity != null) {
			Utils.openLiveRoom(mActivity, roomType, rid, 1, "");
		}
	}
}
