/*
 * Groups the WeChat and QQ login handlers behind one access point.
 */
package com.zalvebex.library.login.inf;

import com.zalvebex.library.login.qq.QQOption;
import com.zalvebex.library.login.wx.WxOption;

public interface LoginOption {

    WxOption wxLogin();
    QQOption qqLogin();

}
