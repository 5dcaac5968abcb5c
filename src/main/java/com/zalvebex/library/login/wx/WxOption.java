/*
 * WeChat login contract; getWxActivityListener gives WXHelperActivity the listener for its
 * results.
 */
package com.zalvebex.library.login.wx;

import com.zalvebex.library.login.inf.WxResultListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public interface WxOption {
    void login(boolean showLoading,WxResultListener listener);
    IWXAPI getIWXAPI();
    boolean isWXAppInstalled();
    WxResultListener getWxActivityListener();
}
