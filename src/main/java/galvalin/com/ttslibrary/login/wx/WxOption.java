/*
 * Declares the WeChat login entry points: an install check, a login that reports an authorization
 * code, and access to the SDK API object.
 */
package galvalin.com.ttslibrary.login.wx;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import galvalin.com.ttslibrary.login.inf.WxResultListener;

/**
 * Intent: 微信选项
 */
public interface WxOption {

    /**
     * 是否安装微信
     */
    boolean isWXAppInstalled();

    /**
     * 微信登录
     *
     * @param listener 成功则返回code
     */
    void login(WxResultListener listener);

    /************微信活动相关************/
    IWXAPI getIWXAPI();

    WxResultListener getWxActivityListener();

}
