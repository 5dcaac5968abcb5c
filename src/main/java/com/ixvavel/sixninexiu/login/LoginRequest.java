/*
 * Posts login and SMS-code requests and turns each reply into one of three CallBack outcomes.
 * Transport failures always go to error with the timeout string resource. Parsed replies go to
 * success, or to neterror with the server's code and message and a Chinese fallback text.
 */
package com.ixvavel.sixninexiu.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;

import cz.msebera.android.httpclient.Header;

/**
 * 直播账号登录。
 */
public class LoginRequest {

	private static final String LOGIN_SDK_URL = "https://api.example/auth/loginsdk";

	public interface CallBack {
		/** 登录成功，info 为登录的 UserBase */
		void success(Object info);

		/** 请求失败（网络错误、超时），errorResID 为提示文字的资源 */
		void error(int errorResID);

		/** 服务器拒绝，code 与 message 为服务器给出的 */
		void neterror(int code, String message);
	}

	/**
	 * 用宿主的用户 id 与 token 登录直播服务器。成功时保存为当前直播用户（NsApp.mUserBase）。
	 */
	public static void loginSDKRequest(String uid, String token, final CallBack callBack) {
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		params.put("token", token);
		NSAsyncHttpClient.getInstance().post(LOGIN_SDK_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Defaults of -1 and null mean "no usable reply", and they are kept when the body
				// is not a JSON object or parsing throws.
				int code = -1;
				String message = null;
				UserBase user = null;
				try {
					JsonObject obj = new JsonParser().parse(responseString).getAsJsonObject();
					code = obj.has("code") ? obj.get("code").getAsInt() : -1;
					message = obj.has("message") && !obj.get("message").isJsonNull() ? obj.get("message").getAsString() : null;
					if (code == 200 && obj.has("data") && obj.get("data").isJsonObject()) {
						// The user is built only when code is 200 and data is a JSON object.
						user = new Gson().fromJson(obj.get("data"), UserBase.class);
					}
				} catch (Exception e) {
					code = -1;
				}
				// Success also needs a non-empty token, so {"code":200,"data":{}} goes to neterror
				// with code 200 and the fallback text.
				if (user != null && !TextUtils.isEmpty(user.getToken())) {
					if (TextUtils.isEmpty(user.getAvatarUrl120())) {
						// When the 120px avatar is empty, the 120px head image is used in its
						// place, so showUser always reads getAvatarUrl120.
						user.setAvatarUrl120(user.getHeadimage120());
					}
					NsApp.mUserBase = user;
					// The account manager is optional; when present it receives the same user
					// object.
					if (NsApp.mAccountManager != null) {
						NsApp.mAccountManager.updateAccountInfo(user);
					}
					callBack.success(user);
				} else {
					callBack.neterror(code, TextUtils.isEmpty(message) ? "登录失败" : message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack.error(R.string.ns_net_timeout);
			}
		});
	}

	/** 验证码的用途 */
	public enum AuthCodeType {
		/** 绑定手机号 */
		BINDING
	}

	private static final String AUTH_CODE_URL = "https://api.liveshow.example/user/sendBindingCode";

	/**
	 * 给手机号发短信验证码。成功时 success 收到字符串 "200"；服务器拒绝时 neterror 收到它的 code 与 message；
	 * 请求失败时 error 收到提示文字的资源。
	 */
	public static void phoneNumberAuthInterface(AuthCodeType type, String phone, final CallBack callBack) {
		NSRequestParams params = new NSRequestParams();
		params.put("mobile", phone);
		// The server gets the enum name in lower case, for example "binding".
		params.put("type", type.name().toLowerCase());
		NSAsyncHttpClient.getInstance().post(AUTH_CODE_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				int code = -1;
				String message = null;
				try {
					JsonObject obj = new JsonParser().parse(responseString).getAsJsonObject();
					code = obj.has("code") ? obj.get("code").getAsInt() : -1;
					message = obj.has("message") && !obj.get("message").isJsonNull() ? obj.get("message").getAsString() : null;
				} catch (Exception e) {
					code = -1;
				}
				if (code == 200) {
					callBack.success(String.valueOf(code));
				} else {
					callBack.neterror(code, TextUtils.isEmpty(message) ? "获取验证码失败" : message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack.error(R.string.ns_net_timeout);
			}
		});
	}
}
