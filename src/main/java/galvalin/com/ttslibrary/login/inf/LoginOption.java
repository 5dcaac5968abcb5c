package galvalin.com.ttslibrary.login.inf;

import galvalin.com.ttslibrary.login.qq.QQOption;
import galvalin.com.ttslibrary.login.wx.WxOption;

/**
 * Intent: 登录选项
 */
public interface LoginOption {

    /**
     * 微信登录
     */
    WxOption wxLogin();

    /**
     * QQ登录
     */
    QQOption qqLogin();
}
