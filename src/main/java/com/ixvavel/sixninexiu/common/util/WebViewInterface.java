/*
 * Exposes a fixed set of methods to a web page's JavaScript. getUserInfo answers at once with a
 * JSON string. Every other method wraps its request in a Runnable and passes it through run to the
 * activity's UI thread, because the WebView calls these methods off the main thread. Each request
 * then lands on the matching WebViewJsCallback method, so the callback always runs on the main
 * thread.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ixvavel.sixninexiu.bean.HtmlUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给直播间活动网页的 JS 接口（addJavascriptInterface(..., "myFun")）：
 * 网页可以读当前房间和用户，并请求关闭、透明背景、充值、登录、进房间。调用转到主线程执行。
 */
public class WebViewInterface {

	/**
	 * This field is used only by run, to reach the UI thread. If it or the callback is null, every
	 * page request is silently dropped.
	 */
	private final Activity mActivity;
	private final HtmlUserInfo mUserInfo;
	private final WebViewJsCallback mCallback;

	public WebViewInterface(Activity activity, HtmlUserInfo userInfo, WebViewJsCallback callback) {
		mActivity = activity;
		mUserInfo = userInfo;
		mCallback = callback;
	}

	/**
	 * 当前房间与用户，JSON：{"rid":..,"uid":..,"nickname":..,"token":..}。
	 */
	@JavascriptInterface
	public String getUserInfo() {
		// With no user info the page gets an empty object "{}", never null, so the page can always
		// parse the result.
		JSONObject json = new JSONObject();
		try {
			if (mUserInfo != null) {
				json.put("rid", mUserInfo.getRid());
				json.put("uid", mUserInfo.getUid());
				json.put("nickname", mUserInfo.getNickname());
				json.put("token", mUserInfo.getToken());
			}
		} catch (JSONException e) {
			// A failed put is only logged, and any keys already added are still returned.
			NSLog.e("WebViewInterface", e.toString());
		}
		return json.toString();
	}

	@JavascriptInterface
	public void closeWebView() {
		run(new Runnable() {
			@Override
			public void run() {
				mCallback.closeWebViewPage();
			}
		});
	}

	@JavascriptInterface
	public void resetBackground() {
		run(new Runnable() {
			@Override
			public void run() {
				mCallback.resetWebViewBackground();
			}
		});
	}

	@JavascriptInterface
	public void recharge() {
		run(new Runnable() {
			@Override
			public void run() {
				mCallback.toRecharge();
			}
		});
	}

	@JavascriptInterface
	public void login() {
		run(new Runnable() {
			@Override
			public void run() {
				mCallback.toLogin();
			}
		});
	}

	@JavascriptInterface
	public void openRoom(final String rid, final int roomType) {
		run(new Runnable() {
			@Override
			public void run() {
				mCallback.toRoom(rid, roomType);
			}
		});
	}

	/**
	 * The null check is made at call time, so a request made while either field is null is lost
	 * and not queued.
	 */
	private void run(Runnable r) {
		if (mActivity != null && mCallback != null) {
			mActivity.runOnUiThread(r);
		}
	}
}
