/*
 * Gives out the WeChat and QQ login handlers, creating each lazily on first call and then reusing
 * it.
 */
package galvalin.com.ttslibrary.login.imp;

import galvalin.com.ttslibrary.login.inf.LoginOption;
import galvalin.com.ttslibrary.login.qq.QQOption;
import galvalin.com.ttslibrary.login.wx.WxOption;

/**
 * 登录 realization
 */
public class LoginOptionImp implements LoginOption {

  private WxOption mWxOption;
  private QQOption mQQOption;

  /**
   * 微信登录
   */
  @Override
  public WxOption wxLogin() {
    if (mWxOption != null) {
      return mWxOption;
    }
    mWxOption = new WxImp();
    return mWxOption;
  }

  /**
   * QQ登录
   */
  @Override
  public QQOption qqLogin() {
    // Reuse matters here: QQimp keeps the listener and request flag from its last login, so
    // onActivityResult must be routed to this same instance for the callback to reach the caller.
    if (mQQOption != null) {
      return mQQOption;
    }
    mQQOption = new QQimp();
    return mQQOption;
  }

}
