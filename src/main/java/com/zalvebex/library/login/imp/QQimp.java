/*
 * Runs QQ login through the QQ SDK instance held by SmartApiManager, using the activity from
 * SmartLibrary.getCurrentSource(). Both login entry points store the caller's listener and a
 * user-info flag, then start SDK login with the shared mIUiListener. Results arrive through that
 * listener, either directly or via onActivityResult forwarding to Tencent.handleResultData. On
 * success the token and openid are pushed into the SDK instance. If the flag is set, a second
 * UserInfo request runs before the listener gets both results. Because listener and flag are
 * fields, a later login call replaces them for any pending result.
 */
package com.zalvebex.library.login.imp;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvebex.library.InitConfiguration;
import com.zalvebex.library.InitManager;
import com.zalvebex.library.SmartApiManager;
import com.zalvebex.library.SmartLibrary;
import com.zalvebex.library.login.bean.LoginAuthResponse;
import com.zalvebex.library.login.bean.UserInfoBean;
import com.zalvebex.library.login.inf.QQResultListener;
import com.zalvebex.library.login.qq.QQOption;
import com.zalvebex.library.utils.LogUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ配置Imp
 */
public class QQimp implements QQOption {

    /**
     * QQ登录回调
     */
    private QQResultListener mListener;

    /**
     * 是否请求详细用户信息，若为true，会在QQ授权后请求详细用户信息，为false 则不请求详细用户信息
     */
    private boolean isRequestUserInfo = false;

    /**
     * QQ回调
     * onComplete 完成时会执行
     * onCancel QQ无返回数据
     * onError 授权失败，或其他错误，注意网络问题
     */
    private IUiListener mIUiListener = new IUiListener() {
        // Parses the SDK result with Gson from its toString() form and reports error -1 when the
        // data is null. Parse failures or SDK-call failures land in the catch as error -2.
        @Override
        public void onComplete(Object o) {

            LogUtils.e("onComplete");
            if (o == null && mListener != null) {
                mListener.onError(-1, "onComplete返回数据为空");
                return;
            }
            try {
                LoginAuthResponse loginAuthResponse = new Gson().fromJson(o.toString(), LoginAuthResponse.class);
                // Stores token and expiry, then openid, on the shared SDK instance. This must
                // happen before getUserInfo, which builds its request from getQQToken().
                SmartApiManager.getInstance().getQqApi().setAccessToken(loginAuthResponse.access_token, loginAuthResponse.expires_in);
                SmartApiManager.getInstance().getQqApi().setOpenId(loginAuthResponse.openid);
                // With the flag off, the listener receives the auth result alone, with null as the
                // user info.
                if (isRequestUserInfo) {
                    getUserInfo(loginAuthResponse);
                } else {
                    if (mListener != null)
                        mListener.onComplete(loginAuthResponse, null);
                }
            } catch (Throwable tr) {
                if (mListener != null)
                    mListener.onError(-2, "onComplete返回值json转换错误");
                tr.printStackTrace();
            }

        }

        // SDK errors pass through with the SDK's own code and message; nothing is reported when
        // uiError is null.
        @Override
        public void onError(UiError uiError) {

            LogUtils.e("onError");
            if (null != mListener && uiError != null) {
                mListener.onError(uiError.errorCode, uiError.errorMessage);
            }

        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
            }

        }
    };


    /**
     * Plain login clears the user-info flag, so onComplete stops after the auth step. With
     * isCheckInstall set, a missing QQ yields error -10. Without an SDK instance or current
     * activity it only logs, and the listener gets no call.
     */
    @Override
    public void login(final boolean isCheckInstall, QQResultListener listener) {
        this.mListener = listener;
        this.isRequestUserInfo = false;
        if (isCheckInstall && !isQQInstalled()) {
            if (mListener != null) {
                mListener.onError(-10, "未安装QQ");
                return;
            }
        }
        if (SmartApiManager.getInstance().getQqApi() != null) {
            if (SmartLibrary.getCurrentSource() != null && SmartLibrary.getCurrentSource().getActivity() != null) {
                SmartApiManager.getInstance().getQqApi().login(SmartLibrary.getCurrentSource().getActivity(), "all", mIUiListener);
            } else {
                LogUtils.e("context is null");
            }
        } else {
            LogUtils.e("Tencent is null");
        }
    }


    /***
     * QQ登录成功后
     * 获取详情个人信息
     *
     * @param listener 回调
     *
     */
    @Override
    public void loginForMoreUserInfo(final boolean isCheckInstall, QQResultListener listener) {
        this.mListener = listener;
        // Differs from login only here: the flag is set, so a successful auth goes on to
        // getUserInfo.
        this.isRequestUserInfo = true;
        if (isCheckInstall && !isQQInstalled()) {
            if (mListener != null) {
                mListener.onError(-10, "未安装QQ");
                return;
            }
        }
        if (SmartApiManager.getInstance().getQqApi() != null) {
            if (SmartLibrary.getCurrentSource() != null && SmartLibrary.getCurrentSource().getActivity() != null) {
                SmartApiManager.getInstance().getQqApi().login(SmartLibrary.getCurrentSource().getActivity(), "all", mIUiListener);
            } else {
                LogUtils.e("context is null");
            }
        } else {
            LogUtils.e("Tencent is null");
        }
    }

    /**
     * Returns false whenever the SDK instance or the current activity is missing; otherwise it
     * asks the SDK.
     */
    @Override
    public boolean isSupportSSOLogin() {
        if (SmartApiManager.getInstance().getQqApi() == null || SmartLibrary.getCurrentSource() == null || SmartLibrary.getCurrentSource().getActivity() == null)
            return false;
        return SmartApiManager.getInstance().getQqApi().isSupportSSOLogin(SmartLibrary.getCurrentSource().getActivity());
    }


    /**
     * QQ登录后，获取详情信息
     *
     * @param loginAuthResponse 第一步授权登录时返回数据
     */
    private void getUserInfo(final LoginAuthResponse loginAuthResponse) {
        // Needs the flag, a current activity and a QQ token set during onComplete; otherwise it
        // reports error -3. On success the listener gets the earlier auth response together with
        // the parsed UserInfoBean, so the final callback carries both steps.
        if (isRequestUserInfo && SmartLibrary.getCurrentSource() != null && SmartLibrary.getCurrentSource().getActivity() != null && SmartApiManager.getInstance().getQqApi().getQQToken() != null) {
            UserInfo oneUserInfo = new UserInfo(SmartLibrary.getCurrentSource().getActivity(), SmartApiManager.getInstance().getQqApi().getQQToken());
            oneUserInfo.getUserInfo(new IUiListener() {
                // Uses the same codes as the login callback: -1 for null data and -2 for a JSON
                // parse failure.
                @Override
                public void onComplete(Object o) {
                    LogUtils.e("onComplete");
                    if (o == null && mListener != null) {
                        mListener.onError(-1, "onComplete返回数据为空");
                        return;
                    }
                    try {
                        UserInfoBean userInfoBean = new Gson().fromJson(o.toString(), UserInfoBean.class);
                        if (mListener != null)
                            mListener.onComplete(loginAuthResponse, userInfoBean);

                    } catch (Throwable tr) {
                        if (mListener != null)
                            mListener.onError(-2, "onComplete返回值json转换错误");
                        tr.printStackTrace();
                    }

                }

                @Override
                public void onError(UiError uiError) {

                    LogUtils.e("onError");
                    if (null != mListener && uiError != null) {
                        mListener.onError(uiError.errorCode, uiError.errorMessage);
                    }

                }

                @Override
                public void onCancel() {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            });
        } else {
            if (mListener != null)
                mListener.onError(-3, "QQ获取详细个人信息失败");
        }
    }


    /**
     * Reports true when the SDK instance or activity is unavailable. The install check in login
     * then passes, and the later null checks there decide instead.
     */
    @Override
    public boolean isQQInstalled() {
        if (SmartApiManager.getInstance().getQqApi() == null || SmartLibrary.getCurrentSource() == null || SmartLibrary.getCurrentSource().getActivity() == null)
            return true;
        return SmartApiManager.getInstance().getQqApi().isQQInstalled(SmartLibrary.getCurrentSource().getActivity());
    }

    /**
     * Logs out through the SDK only when both the SDK instance and the activity exist; otherwise
     * it just logs.
     */
    @Override
    public void loginOut() {
        if (SmartApiManager.getInstance().getQqApi() != null && SmartLibrary.getCurrentSource() != null && SmartLibrary.getCurrentSource().getActivity() != null) {
            SmartApiManager.getInstance().getQqApi().logout(SmartLibrary.getCurrentSource().getActivity());
        } else {
            LogUtils.e("loginOut is fail");
        }
    }

    /**
     * Only results with request code 11101 are handed to Tencent.handleResultData. That call
     * reports through mIUiListener, and so through whichever listener the last login call stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.e("onActivityResult  requestCode===" + requestCode);
        if (requestCode == 11101) {
            Tencent.handleResultData(intent, mIUiListener);
        }
    }

    @Override
    public boolean checkSessionValid() {
        InitConfiguration initConfiguration = InitManager.getInstance().getInitConfiguration();

        // A missing or empty QQ id, or no QQ API, counts as an invalid session, and the API is never
        // asked.
        if (initConfiguration != null && initConfiguration.getInitConfig() != null && !TextUtils.isEmpty(initConfiguration.getInitConfig().getQqId())
                && SmartApiManager.getInstance().getQqApi() != null) {
            LogUtils.e("checkSessionValid is true(token 有效)");
            // The SDK is asked with the QQ app id taken from InitManager's configuration.
            return SmartApiManager.getInstance().getQqApi().checkSessionValid(initConfiguration.getInitConfig().getQqId());
        } else {
            LogUtils.e("checkSessionValid is false(token 无效)");
            return false;
        }
    }

    /**
     * Returns the same listener instance used for login, so any outside code feeding SDK results
     * into it reaches the stored QQResultListener.
     */
    @Override
    public IUiListener getIUiListener() {
        return mIUiListener;
    }
}
