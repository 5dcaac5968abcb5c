/*
 * Contract for driving QQ login through the Tencent SDK; host Activity results are forwarded
 * through onActivityResult, and getIUiListener exposes the SDK callback so QQ's responses can
 * reach a QQResultListener.
 */
package com.zalvebex.library.login.qq;

import android.content.Intent;

import com.zalvebex.library.login.inf.QQResultListener;
import com.tencent.tauth.IUiListener;

public interface QQOption {
    void login(boolean showLoading, QQResultListener listener);
    void loginOut();
    IUiListener getIUiListener();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    boolean checkSessionValid();
    void loginForMoreUserInfo(boolean showLoading, QQResultListener listener);
    boolean isSupportSSOLogin();
    boolean isQQInstalled();
}
