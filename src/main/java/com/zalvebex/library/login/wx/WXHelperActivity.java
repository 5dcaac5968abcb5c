/*
 * Base Activity that receives WeChat's login and share results: onCreate, and onNewIntent when the
 * activity is reused, hand the Intent to the shared WeChat API, which calls back onResp. onResp
 * routes each result by error code to one of two listeners taken from the library's login and
 * share options, using getType() to pick which one. It then closes itself.
 */
package com.zalvebex.library.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvebex.library.SmartApiManager;
import com.zalvebex.library.SmartLibrary;
import com.zalvebex.library.login.inf.WxResultListener;
import com.zalvebex.library.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 *  用于处理微信分享，授权回调
 */
public abstract class WXHelperActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Both are fetched in onCreate and either may be null, so every dispatch below checks before
	 * calling.
	 */
	private WxResultListener mWxLoginListener;
	private WxResultListener mWxShareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxLoginListener = SmartLibrary.with(this).login().wxLogin().getWxActivityListener();
		// When WxShareImp backs the share option, this is the listener saved by the most recent
		// shareTextToWx or shareUrlToWx call.
		mWxShareListener = SmartLibrary.with(this).share().wxShare().getWxActivityListener();
		// The listeners are read first because handleIntent can dispatch to onResp right away.
		try {
			if (SmartApiManager.getInstance().getWxApi() != null) {
				// A false return means the Intent was not a WeChat payload, so the activity
				// finishes without calling any listener.
				if (!SmartApiManager.getInstance().getWxApi().handleIntent(getIntent(), this)) {
					LogUtils.e("wx参数不合法，未被SDK处理，退出");
					finish();
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so later getIntent() calls see this delivery rather than the
		// one that created the activity.
		setIntent(intent);

		if (SmartApiManager.getInstance().getWxApi() != null) {
			SmartApiManager.getInstance().getWxApi().handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}


	@Override
	public void onResp(BaseResp resp) {//登录 分享 都会回调到这里
		if (resp != null) {
			LogUtils.e("onResp=====\nerrCode====" + resp.errCode + "---errStr===" + resp.errStr + "----transaction====" + resp.transaction + "---getType===" + resp.getType());
			//getType() 登录时等于1, 分享时等于2
			switch (resp.errCode) {
				// For login, the response is cast to SendAuth.Resp to read the authorization code;
				// a share success carries no data.
				case 0:
					if (resp.getType() == 1) {//微信登录
						String code = ((SendAuth.Resp) resp).code;
						LogUtils.d("onResp==code===" + code);
						if (mWxLoginListener != null) {
							mWxLoginListener.onSuccess(code);
						}
					} else if (resp.getType() == 2) {
						if (mWxShareListener != null) {//微信分享
							mWxShareListener.onSuccess("");
						}
					}
					break;
				// -4 maps to onDenied, -2 to onCancel and -5 to onUnsupport; any other code goes
				// to onError with WeChat's message.
				case -4:
					if (resp.getType() == 1) {//微信登录
						if (mWxLoginListener != null) {
							mWxLoginListener.onDenied();
						}
					} else if (resp.getType() == 2) {//微信分享
						if (mWxShareListener != null) {
							mWxShareListener.onDenied();
						}
					}
					break;
				case -2:
					if (resp.getType() == 1) {//微信登录
						if (mWxLoginListener != null) {
							mWxLoginListener.onCancel();
						}
					} else if (resp.getType() == 2) {//微信分享
						if (mWxShareListener != null) {
							mWxShareListener.onCancel();
						}
					}
					break;
				case -5:
					if (resp.getType() == 1) {//微信登录
						if (mWxLoginListener != null) {
							mWxLoginListener.onUnsupport();
						}
					} else if (resp.getType() == 2) {//微信分享
						if (mWxShareListener != null) {
							mWxShareListener.onUnsupport();
						}
					}
					break;
				// A response whose type is neither 1 nor 2 is logged but reaches no listener.
				default:
					if (resp.getType() == 1) {//微信登录
						if (mWxLoginListener != null) {
							mWxLoginListener.onError(resp.errCode, resp.errStr);
						}
					} else if (resp.getType() == 2) {//微信分享
						if (mWxShareListener != null) {
							mWxShareListener.onError(resp.errCode, resp.errStr);
						}
					}
					break;
			}
		}else{
			// Without a response the type is unknown, so both listeners are told, using the
			// library's own code -7.
			if (mWxLoginListener != null) {//微信登录
				mWxLoginListener.onError(-7, "微信返回数据 BaseResp is null");
			}
			if (mWxShareListener != null) {//微信分享
				mWxShareListener.onError(-7, "微信返回数据 BaseResp is null");
			}
		}
		// Runs after every response, closing this activity so control returns to the screen that
		// started the request.
		onBackPressed();
	}

}
