/*
 * Receives WeChat SDK responses in an activity and routes them to the library's login or share
 * listener. On creation it pulls both listeners from the library's login and share options. It
 * then asks the shared WeChat API object to parse the launching intent, which calls back onReq or
 * onResp on this instance. onResp picks the listener by response type and the callback by error
 * code, then closes the activity.
 */
package galvalin.com.ttslibrary.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import galvalin.com.ttslibrary.SmartApiManager;
import galvalin.com.ttslibrary.SmartLibrary;
import galvalin.com.ttslibrary.login.inf.WxResultListener;
import galvalin.com.ttslibrary.utils.LogUtils;

public abstract class WXHelperActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Listener for auth responses; it is read once in onCreate, so a listener changed after the
     * activity starts is not seen.
     */
    private WxResultListener mWxLoginListener;

    /**
     * Listener for share responses, also fetched once in onCreate; when the share option is a
     * WxShareImp, this is the listener from its latest share call.
     */
    private WxResultListener mWxShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //微信登录回调
        mWxLoginListener = SmartLibrary.with(this).login().wxLogin().getWxActivityListener();
        mWxShareListener = SmartLibrary.with(this).share().wxShare().getWxActivityListener();

        try {
            // A false return means the intent was not a valid WeChat callback, so the activity
            // finishes without calling any listener; a null API skips this step.
            if (SmartApiManager.getInstance().getWxApi() != null && !SmartApiManager.getInstance().getWxApi().handleIntent(getIntent(), this)) {//wx请求合法则SDK处理并回调，否则退出
                LogUtils.e("wx参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, because a reused activity
        // instance otherwise keeps its original intent.
        setIntent(intent);
        if (SmartApiManager.getInstance().getWxApi() != null) {
            SmartApiManager.getInstance().getWxApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            LogUtils.e("onResp=====\nerrCode====" + (resp.errCode) + "---errStr===" + (resp.errStr) + "----transaction====" + (resp.transaction) + "---getType===" + (resp.getType()));

            // The error code chooses the callback; inside each case the response type chooses the
            // listener, and types other than auth or send-message are only logged.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录
                        if (mWxLoginListener != null) {
                            mWxLoginListener.onDenied();
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        if (mWxShareListener != null) {
                            mWxShareListener.onDenied();
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录
                        if (mWxLoginListener != null) {
                            mWxLoginListener.onCancel();
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        if (mWxShareListener != null) {
                            mWxShareListener.onCancel();
                        }
                    }

                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录
                        if (mWxLoginListener != null) {
                            mWxLoginListener.onUnsupport();
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        if (mWxShareListener != null) {
                            mWxShareListener.onUnsupport();
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK://授权成功
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录
                        // Only auth responses carry a code, so the cast to SendAuth.Resp happens
                        // inside the COMMAND_SENDAUTH branch.
                        String code = ((SendAuth.Resp) resp).code;
                        LogUtils.d("onResp==code===" + code);
                        if (mWxLoginListener != null) {
                            mWxLoginListener.onSuccess(code);
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        if (mWxShareListener != null) {
                            // Share results have no code, so the share listener gets an empty
                            // string as its success value.
                            mWxShareListener.onSuccess("");
                        }
                    }
                    break;
                // Any code not matched above is forwarded unchanged to onError with WeChat's
                // errCode and errStr.
                default:
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录
                        if (mWxLoginListener != null) {
                            mWxLoginListener.onError(resp.errCode, resp.errStr);
                        }
                    } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        if (mWxShareListener != null) {
                            mWxShareListener.onError(resp.errCode, resp.errStr);
                        }
                    }
                    break;
            }

        } else {
            // With no response object the type is unknown, so both listeners are told, using the
            // library's code -7.
            if (mWxLoginListener != null) {
                mWxLoginListener.onError(-7, "微信返回数据 BaseResp is null");
            }
            if (mWxShareListener != null) {
                mWxShareListener.onError(-7, "微信返回数据 BaseResp is null");
            }
        }

        // Runs after every response, null or not, so the helper activity closes after each answer
        // from WeChat.
        this.onBackPressed();

    }


}
