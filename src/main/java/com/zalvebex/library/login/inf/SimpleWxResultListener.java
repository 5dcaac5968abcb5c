/*
 * No-op implementation of every WxResultListener callback, so callers can subclass it and override
 * only the outcomes they need.
 */
package com.zalvebex.library.login.inf;

public class SimpleWxResultListener implements WxResultListener {

    @Override
    public void onSuccess(String code) {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onUnsupport() {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }
}
