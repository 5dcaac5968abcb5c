/*
 * Lazily creates and caches one WxImp and one QQimp. Repeated wxLogin() or qqLogin() calls
 * therefore return the same object and share the listener it stores.
 */
package com.zalvebex.library.login.imp;

import com.zalvebex.library.login.inf.LoginOption;
import com.zalvebex.library.login.qq.QQOption;
import com.zalvebex.library.login.wx.WxOption;

/**
 * 登录配置Option
 */
public class LoginOptionImp implements LoginOption {

    /**
     * 微信登录配置Option
     */
    private WxOption mWxOption;

    /**
     * QQ登录配置Option
     */
    private QQOption mQQOption;

    @Override
    public WxOption wxLogin() {
        return mWxOption != null ? mWxOption : (mWxOption = new WxImp());

    }

    @Override
    public QQOption qqLogin() {
        return mQQOption != null ? mQQOption : (mQQOption = new QQimp());
    }
}
