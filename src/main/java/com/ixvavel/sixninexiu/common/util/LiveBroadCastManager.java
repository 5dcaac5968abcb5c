/*
 * Sends a paid barrage for a room with a GET to the sendBarrage endpoint and branches on the JSON
 * code. 200 calls the caller back, 4202 opens the recharge window, and any other code toasts the
 * server message. Network failure and an unparsable body both end in a toast, and the callback
 * never fires in those cases.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 飞屏（付费弹幕）：room/sendBarrage 扣费后在房间里飞一条弹幕；余额不足提示去充值。
 */
public class LiveBroadCastManager {

	public static final String SEND_BARRAGE = "https://api.liveshow.example/room/sendBarrage";

	/** 飞屏发出去了。 */
	public interface SendBarrageCallBack {
		void onSuccess();
	}

	public static void sendBarrage(final Context context, String roomId, String content, final SendBarrageCallBack callBack) {
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("content", content);
		NSAsyncHttpClient.getInstance().get(SEND_BARRAGE, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					int code = json.optInt("code");
					if (code == 200) {
						// A null callback is allowed; success then produces no visible effect.
						if (callBack != null) {
							callBack.onSuccess();
						}
					} else if (code == 4202) {
						MyDialogs.showBuyWindow(context);
					} else {
						Utils.MakeToast(json.optString("message", "飞屏发送失败"));
					}
				} catch (Exception e) {
					Utils.MakeToast("飞屏发送失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Utils.MakeToast("连接超时");
			}
		});
	}
}
