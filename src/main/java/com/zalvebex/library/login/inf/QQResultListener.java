/*
 * Callback contract for a QQ login attempt: completion with auth response and user info, an error,
 * or cancellation.
 */
package com.zalvebex.library.login.inf;

import com.zalvebex.library.login.bean.LoginAuthResponse;
import com.zalvebex.library.login.bean.UserInfoBean;

public interface QQResultListener {

    void onComplete(LoginAuthResponse authResponse, UserInfoBean infoBean);
    void onError(int errCode,String errMsg);
    void onCancel();

}
