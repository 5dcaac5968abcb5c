/*
 * Gives the host app a static entry point for SDK setup, login, logout and payment results. Login
 * and logout requests are turned into Message objects and posted to one static Handler, which
 * sends the network requests and reports the outcome. Login results go to the single registered
 * TDLoginListener as a numeric code with a text message. Logout success and payment results are
 * passed on as app broadcasts through AppBroadcastHelper. addLoginListener must run before any
 * login call, because every login path calls loginListener directly.
 */
package com.ixvavel.sixninexiu.sdk;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.LoginRequest;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class NsLive {

	public static final int PAY_SDKWX = 181;	//有SDK微信支付
	public static final int PAY_SDKZHIFUBAO = 182;

	/**
	 * payResult forwards whatever int it receives unchanged, so these values reach receivers only
	 * if the caller passes them.
	 */
	public static final int PAY_RESULT_OK = 1;	//支付成功
	public static final int PAY_RESULT_FAIL = 2;	//支付失败
	public static final int PAY_RESULT_CANCLE = 3;	//支付取消

	/**
	 * Each listener is a single static slot: a second add call replaces the first listener, and
	 * nothing clears it.
	 */
	public static TDPayListener payListener;
	public static TDLoginListener loginListener;

	
	
	public static void initSDK(Application application){

		NsApp.getInstance().init(application);

	}
	
	public static void loginIxvaVel(String loginName,String password){
			// An empty name or password is reported at once with code 600 and never reaches the
			// handler, and any logged-in user is logged out. Otherwise the credentials travel in
			// the message bundle under "uid" and "token".
			if(TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)){
				loginListener.LoginResult(600, "参数错误");
				if (NsApp.mUserBase != null) {
					Utils.logout();
				}
			}else {
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("uid", loginName);
				bundle.putString("token", password);
				message.setData(bundle);
				handler.sendMessage(message);
			}

	}
	
	public static void addPayListener(TDPayListener listener){
		payListener = listener;
	}
	public static void addLoginListener(TDLoginListener listener){
		loginListener = listener;
	}
	/**
	 * Only posts what=2; the handler performs the request, so the user is logged out only when the
	 * server replies with code "200".
	 */
	public static void loinOut(){
		handler.sendEmptyMessage(2);
	}

	public static void payResult(int restult){
		Bundle bundle = new Bundle();
		bundle.putInt("result", restult);
		// Receivers read the value from the bundle key "result"; the action name "nslive_payesult"
		// must match exactly on the receiving side.
		AppBroadcastHelper.getInstance().sendBroadcast("nslive_payesult", 1048581, bundle);
	}
	
	
	/**
	 * The Handler has no explicit Looper, so it binds to the Looper of the thread that first
	 * initializes the NsLive class.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){   //登录
				// Maps the request outcome to listener codes: success gives 200 after the
				// "nslive_loginresult" broadcast, error gives 500, and neterror gives 400 with the
				// server's message.
				LoginRequest.loginSDKRequest(msg.getData().getString("uid"), msg.getData().getString("token"), new LoginRequest.CallBack() {
					
					@Override
					public void success(Object info) {
						AppBroadcastHelper.getInstance().sendBroadcast("nslive_loginresult", 1048581, null);
						loginListener.LoginResult(200, "登录成功");
					}
					
					@Override
					public void error(int errorResID) {
						loginListener.LoginResult(500, "链接超时");
					}
					
					@Override
					public void neterror(int code,String message) {
						loginListener.LoginResult(400, message);
						
					}
				});
			}else if(msg.what == 2){ //注销
				new NSAsyncHttpClient().get("http://api.example/auth/loginout", new NSRequestParams(), new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A null body does nothing at all: no logout, no toast.
						if(responseString!=null) {
							Log.e("NineShow", "responseString = " + responseString);
							try {
								JSONObject obj = new JSONObject(responseString);
								// optString also turns a numeric code into text, so both
								// {"code":200} and {"code":"200"} lead to logout and the
								// "action_finish" broadcast. Any other code shows the server's
								// message.
								if(obj.optString("code").equals("200")) {
									Utils.logout();
									AppBroadcastHelper.getInstance().sendBroadcast("action_finish", 1048581, null);
								} else {
									Utils.MakeToast(obj.optString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								Utils.MakeToast("注销失败");
							}
						}
						}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Utils.MakeToast("网络连接超时");
					}
				});
			}
			
		};
	};
	
	
	
}
