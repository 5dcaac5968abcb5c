/*
 * Drives QQ login through the Tencent SDK instance held by SmartApiManager, using the activity
 * from SmartLibrary's current source. Both login entry points store the caller's listener and a
 * flag, then start an "all" scope login that reports to one shared IUiListener. Results arrive
 * when the host forwards onActivityResult here, or when it passes getIUiListener() to the SDK
 * itself. The callback parses the auth JSON with Gson and stores the token and openid on the
 * Tencent instance. It then either reports at once or, when the flag is set, fetches the user
 * profile and reports both. Listener and flag are shared by whichever login ran last.
 */
package galvalin.com.ttslibrary.login.imp;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import galvalin.com.ttslibrary.InitConfiguration;
import galvalin.com.ttslibrary.InitManager;
import galvalin.com.ttslibrary.SmartApiManager;
import galvalin.com.ttslibrary.SmartLibrary;
import galvalin.com.ttslibrary.bean.login.QQ.LoginAuthResponse;
import galvalin.com.ttslibrary.bean.login.QQ.UserInfoBean;
import galvalin.com.ttslibrary.exception.LoginException;
import galvalin.com.ttslibrary.login.inf.QQResultListener;
import galvalin.com.ttslibrary.login.qq.QQOption;
import galvalin.com.ttslibrary.utils.LogUtils;

/**
 * QQ authorized login Implementation
 */
public class QQimp implements QQOption {

  /**
   * whether to retrieve detailed user information 是否获取详细个人信息
   */
  private boolean isRequestUserInfo = false;
  /**
   * Receives every result of the current login; replaced on each login call, so a second login
   * started before the first finishes redirects the first one's callbacks.
   */
  private QQResultListener mListener;

  @Override
  public void login(QQResultListener gResultListener) {
    mListener = gResultListener;
    // Reset on every plain login so a flag left by an earlier loginForMoreUserInfo does not
    // trigger a profile request.
    isRequestUserInfo = false;
    // With no Tencent instance or no activity, the method only logs, and the listener is never
    // called back.
    if (SmartApiManager.getInstance().getQqApi() == null) {
      LogUtils.e("Tencent is null");
      return;
    }
    if (SmartLibrary.getCurrentSource() != null
        && SmartLibrary.getCurrentSource().getActivity() != null) {
      SmartApiManager.getInstance().getQqApi()
          .login(SmartLibrary.getCurrentSource().getActivity(), "all", mIUiListener);
    } else {
      LogUtils.e("context is null");
    }
  }

  @Override
  public void loginForMoreUserInfo(QQResultListener mQQResultListener) {
    mListener = mQQResultListener;
    // Setting the flag makes the shared callback continue into getUserInfo after the token is
    // stored.
    isRequestUserInfo = true;
    if (SmartApiManager.getInstance().getQqApi() == null) {
      LogUtils.e("Tencent is null");
      return;
    }
    if (SmartLibrary.getCurrentSource() != null
        && SmartLibrary.getCurrentSource().getActivity() != null) {
      SmartApiManager.getInstance().getQqApi()
          .login(SmartLibrary.getCurrentSource().getActivity(), "all", mIUiListener);
    } else {
      LogUtils.e("context is null");
    }
  }

  @Override
  public boolean isSupportSSOLogin() {
    // Returns false when the SDK instance or activity is missing, so callers treat an unready
    // state as no single sign-on support.
    if (SmartApiManager.getInstance().getQqApi() == null
        || SmartLibrary.getCurrentSource() == null
        || SmartLibrary.getCurrentSource().getActivity() == null) {
      return false;
    }
    return SmartApiManager.getInstance().getQqApi()
        .isSupportSSOLogin(SmartLibrary.getCurrentSource().getActivity());
  }

  @Override
  public boolean isQQInstalled() {
    // Unlike the SSO check, an unready state here yields true, so the caller sees QQ as installed
    // whenever the check cannot run.
    if (SmartApiManager.getInstance().getQqApi() == null
        || SmartLibrary.getCurrentSource() == null
        || SmartLibrary.getCurrentSource().getActivity() == null) {
      return true;
    }
    return SmartApiManager.getInstance().getQqApi()
        .isQQInstalled(SmartLibrary.getCurrentSource().getActivity());
  }

  @Override
  public void loginOut() {
    if (SmartApiManager.getInstance().getQqApi() == null
        || SmartLibrary.getCurrentSource() == null
        || SmartLibrary.getCurrentSource().getActivity() == null) {
      LogUtils.e("loginOut is fail");
      return;
    }
    SmartApiManager.getInstance().getQqApi().logout(SmartLibrary.getCurrentSource().getActivity());

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.e("onActivityResult  requestCode===" + requestCode);
    // request code of the QQ login activity
    if (requestCode == 11101) {
      // Hands the returned intent to the SDK, which parses it and invokes mIUiListener's
      // onComplete, onError or onCancel.
      Tencent.handleResultData(data, mIUiListener);
    }

  }

  /***
   * 检查QQToken是否有效
   * @return true token 有效 false token 无效
   */
  @Override
  public boolean checkSessionValid() {
    // The AppId from the init configuration is the key the SDK uses to look up the stored session,
    // so a missing config or empty id returns false without asking the SDK.
    InitConfiguration initConfiguration = InitManager.getInstance().getInitConfiguration();
    if (initConfiguration == null || initConfiguration.getInitConfig() == null || TextUtils
        .isEmpty(initConfiguration.getInitConfig().getQqId())) {
      LogUtils.e("checkSessionValid is false(token 无效)");
      return false;
    }
    if (SmartApiManager.getInstance().getQqApi() == null) {
      LogUtils.e("checkSessionValid is false(token 无效)");
      return false;
    }
    LogUtils.e("checkSessionValid is true(token 有效)");
    return SmartApiManager.getInstance().getQqApi()
        .checkSessionValid(initConfiguration.getInitConfig().getQqId());
  }

  /**
   * Lets the host give the SDK this same callback when it handles the activity result itself
   * instead of calling onActivityResult.
   */
  @Override
  public IUiListener getIUiListener() {
    return mIUiListener;
  }

  /**
   * QQ callback
   */
  private IUiListener mIUiListener = new IUiListener() {
    @Override
    public void onComplete(Object object) {
      LogUtils.e("onComplete");
      // With a null object and no listener this check is skipped; object.toString() then throws
      // inside the try and the catch finds no listener, so nothing is reported.
      if (object == null && mListener != null) {
        mListener.onError(LoginException.ERROR_CODE_ONE, LoginException.ERROR_CODE_ONE_DES);
        return;
      }
      try {
        LoginAuthResponse response = new Gson().fromJson(object.toString(), LoginAuthResponse.class);
        // The token and openid must be stored on the shared Tencent instance before getUserInfo,
        // which builds its request from getQQToken().
        SmartApiManager.getInstance().getQqApi()
            .setAccessToken(response.access_token, response.expires_in);
        SmartApiManager.getInstance().getQqApi().setOpenId(response.openid);
        // A plain login ends here with no profile; the user info argument is null.
        if (mListener != null && !isRequestUserInfo) {
          mListener.onComplete(response, null);
          return;
        }
        getUserInfo(response);
      } catch (Throwable t) {
        if (mListener != null) {
          mListener.onError(LoginException.ERROR_CODE_TWO, LoginException.ERROR_CODE_TWO_DES);
        }
        t.printStackTrace();
      }
    }

    @Override
    public void onError(UiError uiError) {
      LogUtils.e("onError");
      // An SDK error with no UiError is dropped without notifying the listener.
      if (mListener == null || uiError == null) {
        return;
      }
      mListener.onError(uiError.errorCode, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
      if (mListener != null) {
        mListener.onCancel();
      }
    }
  };

  /**
   * 获取用户信息
   *
   * @param loginAuthResponse 登录信息
   */
  private void getUserInfo(LoginAuthResponse loginAuthResponse) {
    // isRequestUserInfo is already true on the only call path, so in practice this fails on a
    // missing activity or token and reports ERROR_CODE_THREE.
    if (!isRequestUserInfo || SmartLibrary.getCurrentSource() == null
        || SmartLibrary.getCurrentSource().getActivity() == null
        || SmartApiManager.getInstance().getQqApi().getQQToken() == null) {
      if (mListener != null) {
        mListener.onError(LoginException.ERROR_CODE_THREE, LoginException.ERROR_CODE_THREE_DES);
      }
      return;
    }
    UserInfo info = new UserInfo(SmartLibrary.getCurrentSource().getActivity(),
        SmartApiManager.getInstance().getQqApi().getQQToken());
    // Profile results go to a separate listener, so onActivityResult and mIUiListener are not
    // involved in this second step.
    info.getUserInfo(new IUiListener() {
      @Override
      public void onComplete(Object object) {
        LogUtils.e("onComplete");
        if (object == null && mListener != null) {
          mListener.onError(LoginException.ERROR_CODE_ONE, LoginException.ERROR_CODE_ONE_DES);
          return;
        }
        try {
          UserInfoBean userInfoBean = new Gson()
              .fromJson(object.toString(), UserInfoBean.class);
          if (mListener != null) {
            // The listener receives the earlier auth response together with the parsed profile in
            // one call.
            mListener.onComplete(loginAuthResponse, userInfoBean);
          }
        } catch (Throwable t) {
          if (mListener != null) {
            mListener.onError(LoginException.ERROR_CODE_TWO, LoginException.ERROR_CODE_TWO_DES);
          }
          t.printStackTrace();
        }
      }

      @Override
      public void onError(UiError uiError) {
        LogUtils.e("onError");
        if (mListener == null || uiError == null) {
          return;
        }
        mListener.onError(uiError.errorCode, uiError.errorMessage);
      }

      @Override
      public void onCancel() {
        if (mListener != null) {
          mListener.onCancel();
        }
      }
    });

  }

}
