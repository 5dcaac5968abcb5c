/*
 * Starts WeChat OAuth login by sending a SendAuth request through the WeChat API held by
 * SmartApiManager. The response does not come back to this class. login only stores the listener,
 * and getWxActivityListener hands it out, so a newer login replaces it.
 */
package com.zalvebex.library.login.imp;

import com.zalvebex.library.SmartApiManager;
import com.zalvebex.library.login.inf.WxResultListener;
import com.zalvebex.library.login.wx.WxOption;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信配置imp
 */
public class WxImp implements WxOption {

    /**
     * 微信登录回调
     */
    private WxResultListener mListener;

    /**
     * With isCheckInstall set, a missing WeChat gives error -9; a null API gives error -5. The
     * state string travels with the request and comes back in the response.
     */
    @Override
    public void login(boolean isCheckInstall,WxResultListener listener) {
        this.mListener=listener;
        if(isCheckInstall && !isWXAppInstalled()){
            if (mListener != null) {
                mListener.onError(-9, "未安装微信");
                return;
            }
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 只能填snsapi_userinfo
        req.state = "driver_wx_login";
        if (getIWXAPI() != null) {
            getIWXAPI().sendReq(req);
        } else {
            if (mListener != null)
                mListener.onError(-5, "微信API is null");
        }
    }

    /**
     * Counts WeChat as installed when no API exists, which leaves the null API to be reported as
     * -5 in login.
     */
    @Override
    public boolean isWXAppInstalled() {
        if (SmartApiManager.getInstance().getWxApi() != null) {
            return SmartApiManager.getInstance().getWxApi().isWXAppInstalled();
        } else {
            return true;
        }
    }

    @Override
    public IWXAPI getIWXAPI() {
        return SmartApiManager.getInstance().getWxApi();
    }

    @Override
    public WxResultListener getWxActivityListener() {
        return mListener;
    }
}
