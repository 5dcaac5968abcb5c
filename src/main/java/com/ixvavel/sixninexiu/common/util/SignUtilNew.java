/*
 * Calls the daily sign-in endpoints through a single shared instance. getSignInfo() uses GET and
 * doSign() uses POST; both go through request(), which parses the reply into SignInfoNew and
 * treats only code 200 as success. A successful sign-in also stores the new calendar on the
 * logged-in user. A rejected one shows the server's message as a toast.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 每日签到：查询签到日历、签到。
 */
public class SignUtilNew {

	private static final String GET_SIGN_INFO = "https://api.liveapp.example/sign/getSignInfo";
	private static final String DO_SIGN = "https://api.liveapp.example/sign/doSign";

	private static SignUtilNew instance;

	public interface RequestCallBack {
		void onSuccess(SignInfoNew signInfo);

		void onFailure();
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SignUtilNew getInstance() {
		if (instance == null) {
			instance = new SignUtilNew();
		}
		return instance;
	}

	/**
	 * 查询签到日历，code 为 200 时回调 onSuccess，否则 onFailure。
	 */
	public void getSignInfo(RequestCallBack callBack) {
		request(GET_SIGN_INFO, false, callBack);
	}

	/**
	 * 今天签到（需已登录）。成功后返回新的签到日历，并更新缓存的签到信息。
	 */
	public void doSign(RequestCallBack callBack) {
		request(DO_SIGN, true, callBack);
	}

	private void request(String url, final boolean post, final RequestCallBack callBack) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		// Sent empty; whatever identifies the user must come from the shared client.
		NSRequestParams params = new NSRequestParams();
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				SignInfoNew info = null;
				try {
					// Unparseable text leaves info null, which falls into the failure branch
					// below.
					info = new Gson().fromJson(responseString, SignInfoNew.class);
				} catch (Exception e) {
					NSLog.e("SignUtilNew", "bad sign info " + e);
				}
				// HTTP success alone is not enough; the body's code must also be 200.
				if (info != null && info.getCode() == 200) {
					// Only the sign-in call updates the cached calendar, and only when a user is
					// logged in.
					if (post && NsApp.mUserBase != null) {
						NsApp.mUserBase.mSignDataNew = info.data;
					}
					if (callBack != null) {
						callBack.onSuccess(info);
					}
				} else {
					// Only sign-in failures show the server message; a failed calendar query stays
					// silent.
					if (post && info != null && info.getMessage() != null) {
						Utils.MakeToast(info.getMessage());
					}
					if (callBack != null) {
						callBack.onFailure();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or HTTP errors call onFailure without any toast.
				if (callBack != null) {
					callBack.onFailure();
				}
			}
		};
		// The post flag picks both the HTTP method and the caching and toast behaviour above.
		if (post) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
	}
}
