/*
 * Hands out the login and share option objects, creating each on its first request and caching it
 * in a field.
 */
package galvalin.com.ttslibrary.imp;

import galvalin.com.ttslibrary.login.imp.LoginOptionImp;
import galvalin.com.ttslibrary.login.inf.LoginOption;
import galvalin.com.ttslibrary.option.Option;
import galvalin.com.ttslibrary.share.imp.ShareOptionImp;
import galvalin.com.ttslibrary.share.inf.ShareOption;

/**
 * Entry point for login and share operations;
 * lazily creates and returns the realization classes
 */
public class Boot implements Option {

  private LoginOption mLoginOption;
  private ShareOption mShareOption;

  @Override
  public LoginOption login() {
    // Because of this cache, every login() call on the same Boot returns the same LoginOptionImp,
    // so the WeChat and QQ handlers cached inside it persist between calls.
    if (mLoginOption != null) {
      return mLoginOption;
    }
    mLoginOption = new LoginOptionImp();
    return mLoginOption;
  }

  @Override
  public ShareOption share() {
    if (mShareOption != null) {
      return mShareOption;
    }
    mShareOption = new ShareOptionImp();
    return mShareOption;
  }
}
