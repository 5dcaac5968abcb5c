/*
 * Lazily creates one login option and one share option on first request, then returns the same
 * cached instance on every later call. Any state those objects keep is therefore shared by all
 * callers of login() and share().
 */
package com.zalvebex.library.imp;

import com.zalvebex.library.login.imp.LoginOptionImp;
import com.zalvebex.library.login.inf.LoginOption;
import com.zalvebex.library.option.Option;
import com.zalvebex.library.share.imp.ShareOptionImp;
import com.zalvebex.library.share.inf.ShareOption;

public class Boot implements Option {

    /**
     * 登录配置Option
     */
    private LoginOption mLoginOption;

    /**
     * 分享配置Option
     */
    private ShareOption mShareOption;


    /****************************************************
     * 登录相关
     *****************************************************/

    @Override
    public LoginOption login() {
        return mLoginOption != null ? mLoginOption : (mLoginOption = new LoginOptionImp());
    }



    /****************************************************
     * 分享相关
     *****************************************************/

    @Override
    public ShareOption share() {
        return mShareOption != null ? mShareOption : (mShareOption = new ShareOptionImp());
    }


}
