/*
 * Receives WeChat results; WXHelperActivity passes login's auth code, or an empty string for
 * shares, to onSuccess.
 */
package com.zalvebex.library.login.inf;

public interface WxResultListener {

    void onSuccess(String code);
    void onCancel();
    void onDenied();
    void onUnsupport();
    void onError(int errCode,String errMsg);

}
