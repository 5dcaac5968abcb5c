/*
 * Phone-and-SMS-code login screen that also offers QQ and WeChat login. Each path shows the
 * progress dialog, sends its request through ApiService on the io scheduler with callbacks on the
 * main thread, and registers the Subscription with the base activity. Any failure callback hides
 * the dialog again. Every successful login ends in setLoginSuccess, which stores the token, user
 * id and city id in CommonSingleton and SpUtils, optionally logs into NsLive, closes the screen
 * and posts an event. The login button is enabled only while both input fields have text, as
 * tracked by isPhoneOk and isSmsCodeOk.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.base.BaseDialogActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.ConfigBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.response.UserInfoResponse;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.manager.ConfigManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.CountDownTextView;
import com.jalberen.view.PhoneEditTextView;
import com.zalvebex.library.SmartLibrary;
import com.zalvebex.library.login.bean.LoginAuthResponse;
import com.zalvebex.library.login.bean.UserInfoBean;
import com.zalvebex.library.login.inf.QQResultListener;
import com.zalvebex.library.login.inf.WxResultListener;
import com.ixvavel.sixninexiu.sdk.NsLive;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseDialogActivity {
    private LinearLayout llQqLogin, llWxLogin;
    private ImageView ivColsePage, ivClearPhone, ivDeleteSmsCode;
    private TextView tvLogin, tvUserAgreement, tvPrivacy;
    /**
     * Last phone number read from etMobile, with outer whitespace trimmed and all spaces removed;
     * both the send-code click and goLogin overwrite it before use.
     */
    private String mPhone;
    private PhoneEditTextView etMobile, etSmsCode;
    private CountDownTextView tvSendCode;
    /**
     * Each flag only says whether its field currently has text, not whether the text is valid;
     * only the text-change listeners set them and only updateLoginState reads them.
     */
    private boolean isPhoneOk, isSmsCodeOk;

    //是否需要显示键盘
    public int isShowKeyboardMode = 20;

    /**
     * Opens the login screen with an empty Bundle, letting the caller choose through clearStack
     * whether the existing stack is cleared.
     */
    public static void start(Context context, boolean clearStack) {
        Bundle basket = new Bundle();
        DriverIntentUtil.redirect(context, LoginActivity.class, clearStack, basket);
        // overridePendingTransition exists only on Activity, so a non-Activity context such as an
        // application context opens the screen without the fade animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void parseBundle(Bundle basket) {
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    @Override
    protected void initViews() {
        ivColsePage = findViewById(R.id.iv_colse_page);
        etMobile = findViewById(R.id.et_mobile);
        ivClearPhone = findViewById(R.id.iv_clear_phone);
        etSmsCode = findViewById(R.id.et_sms_code);
        tvSendCode = findViewById(R.id.tv_send_code);
        ivDeleteSmsCode = findViewById(R.id.iv_delete_sms_code);
        tvLogin = findViewById(R.id.tv_login);
        llWxLogin = findViewById(R.id.ll_wx_login);
        llQqLogin = findViewById(R.id.ll_qq_login);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacy = findViewById(R.id.tv_privacy);
    }

    @Override
    protected void initObjects() {
        // goLogin sends the code field's text as it is, without the space stripping applied to the
        // phone number.
        etSmsCode.setFormat(false);
    }

    @Override
    protected void setListener() {
        tvUserAgreement.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                WebActivity.start(LoginActivity.this, false, "https://www.portal.example/agreement_user.html");
            }
        });
        tvPrivacy.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                WebActivity.start(LoginActivity.this, false, "https://www.portal.example/privacy_user.html");
            }
        });
        ivColsePage.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                finish();
            }
        });
        ivClearPhone.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The null check guards a click arriving before initViews has assigned the field;
                // clearing the text also fires the text-change listener, which hides this icon and
                // disables login.
                if (etMobile != null)
                    etMobile.setText("");
            }
        });
        ivDeleteSmsCode.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (etSmsCode != null)
                    etSmsCode.setText("");
            }
        });

        // Shows the clear icon only while the phone field has text, then recomputes the login
        // button state; the length callback is unused for this field.
        etMobile.setTextChangedListener(new PhoneEditTextView.TextChangedListener() {
            @Override
            public void onTextChanged(boolean isHasText) {
                ivClearPhone.setVisibility(isHasText ? View.VISIBLE : View.GONE);
                isPhoneOk = isHasText;
                updateLoginState();
            }

            @Override
            public void onTextLength(int length) {

            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim drops outer whitespace and replaceAll removes inner spaces, so "123 4567
                // 8901" becomes "12345678901" before validation.
                mPhone = etMobile.getText().toString().trim().replaceAll(" ", "");
                if (!TextUtils.isEmpty(mPhone) && CommonUtils.isPhoneNumber(mPhone)) {
                    // The dialog shown here is hidden by whichever getSmsCode callback runs; if
                    // validation fails, no dialog is shown and only a toast appears.
                    showDialog();
                    getSmsCode(mPhone);

                } else {
                    ToastUtil.toast(R.string.input_phone);
                }
            }
        });
        // Mirrors the phone listener for the code field, keeping isSmsCodeOk and the delete icon
        // in step with whether any code text exists.
        etSmsCode.setTextChangedListener(new PhoneEditTextView.TextChangedListener() {
            @Override
            public void onTextChanged(boolean isHasText) {
                ivDeleteSmsCode.setVisibility(isHasText ? View.VISIBLE : View.GONE);
                isSmsCodeOk = isHasText;
                updateLoginState();
            }

            @Override
            public void onTextLength(int length) {
                // 验证码输满4位时自动登录
                if (length == 4) {
                    goLogin();
                }
            }
        });

        llQqLogin.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Only the QQ auth response is sent to the server; userInfo is used only for
                // logging, and a null userInfo is logged without calling toString on it.
                SmartLibrary.with(LoginActivity.this).login().qqLogin().login(true, new QQResultListener() {
                    @Override
                    public void onComplete(LoginAuthResponse authResponse, UserInfoBean userInfo) {
                        if (userInfo == null) {
                            DriverLogUtils.e("SmartLibrary", "LoginAuthResponse===" + authResponse + "===thread===" + Thread.currentThread().getName());
                        } else {
                            DriverLogUtils.e("SmartLibrary", "LoginAuthResponse===" + authResponse + "\nUserInfoBean====" + userInfo.toString() + "===thread===" + Thread.currentThread().getName());
                        }

                        // On a null auth response no dialog has been shown, so a toast is enough
                        // and nothing needs hiding.
                        if (authResponse != null) {
                            showDialog();
                            qqLogin(authResponse.access_token, authResponse.openid);
                        } else {
                            ToastUtil.toast(R.string.login_qq_fail);
                        }
                    }

                    @Override
                    public void onError(int error, String message) {
                        DriverLogUtils.e("SmartLibrary", "onError===" + message + "===thread===" + Thread.currentThread().getName());
                        ToastUtil.toast("登录失败:" + message);
                    }

                    // A user cancel is only logged, with no toast, so backing out of QQ leaves the
                    // screen unchanged.
                    @Override
                    public void onCancel() {
                        DriverLogUtils.e("SmartLibrary", "onCancel===thread===" + Thread.currentThread().getName());
                    }

                });
            }
        });
        llWxLogin.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The WeChat auth code is exchanged on the server by wxLogin; an empty code is
                // treated as a failure and no request is made.
                SmartLibrary.with(LoginActivity.this).login().wxLogin().login(true, new WxResultListener() {
                    @Override
                    public void onSuccess(String authCode) {
                        DriverLogUtils.e("SmartLibrary", "code===" + authCode + "===thread===" + Thread.currentThread().getName());
                        if (!TextUtils.isEmpty(authCode)) {
                            showDialog();
                            wxLogin(authCode);
                        } else {
                            ToastUtil.toast(R.string.login_wx_fail);
                        }
                    }

                    @Override
                    public void onError(int error, String message) {
                        ToastUtil.toast("登录失败:" + message);
                        DriverLogUtils.e("SmartLibrary", "onError===" + message + "===thread===" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onCancel() {
                        DriverLogUtils.e("SmartLibrary", "onCancel======thread===" + Thread.currentThread().getName());
                    }

                    // Of the WeChat outcomes, a denial and an error show a toast to the user,
                    // while cancel and unsupported are only logged.
                    @Override
                    public void onDenied() {
                        ToastUtil.toast("您已拒绝");
                        DriverLogUtils.e("SmartLibrary", "onDenied======thread===" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onUnsupport() {
                        DriverLogUtils.e("SmartLibrary", "onUnsupport======thread===" + Thread.currentThread().getName());
                    }
                });
            }
        });

        tvLogin.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                goLogin();
            }
        });
    }

    /**
     * Shared by the login button and the four-character auto-submit. Only the phone is validated
     * here; the code is sent unchecked, relying on the button needing non-empty text or on the
     * length trigger.
     */
    private void goLogin() {
        mPhone = etMobile.getText().toString().trim().replaceAll(" ", "");
        if (!TextUtils.isEmpty(mPhone) && CommonUtils.isPhoneNumber(mPhone)) {
            showDialog();
            login(mPhone, etSmsCode.getText().toString());

        } else {
            ToastUtil.toast(R.string.input_phone);
        }
    }

    /**
     * Login is enabled only when both fields have text; each text-change callback calls this, so
     * the button follows the latest state of both fields.
     */
    private void updateLoginState() {
        if (isPhoneOk && isSmsCodeOk) {
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setEnabled(false);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
    }

    /**
     * Sends the WeChat auth code to the server. The request runs on the io scheduler and its
     * callbacks are delivered on the main thread so they can touch views. The subscription is
     * handed to the base activity through addSubscription.
     */
    private void wxLogin(String code) {
        Subscription subscription = ApiServiceFactory.createService(ApiService.class)
                .wxLogin(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<UserInfoResponse>>() {
                    @Override
                    public void onSuccess(BaseResultDataInfo<UserInfoResponse> baseResultInfo) {
                        // setLoginSuccess hides the dialog itself and handles a null data payload,
                        // so it is not repeated here.
                        super.onSuccess(baseResultInfo);
                        setLoginSuccess(baseResultInfo.data);
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<UserInfoResponse> baseResultDataInfo, String message) {
                        super.onDataError(baseResultDataInfo, message);
                        // Both failure callbacks call super first, then hide the dialog so the
                        // screen can be used again.
                        hideDialog();
                    }

                    @Override
                    public void onException(String message) {
                        super.onException(message);
                        hideDialog();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * Same flow as wxLogin, but the server receives the QQ access token and open id from the
     * SmartLibrary auth response.
     */
    private void qqLogin(String accessToken, String openId) {
        Subscription subscription = ApiServiceFactory.createService(ApiService.class)
                .qqLogin(accessToken, openId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<UserInfoResponse>>() {
                    @Override
                    public void onSuccess(BaseResultDataInfo<UserInfoResponse> baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        setLoginSuccess(baseResultInfo.data);
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<UserInfoResponse> baseResultDataInfo, String message) {
                        super.onDataError(baseResultDataInfo, message);
                        hideDialog();
                    }

                    @Override
                    public void onException(String message) {
                        super.onException(message);
                        hideDialog();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * Unlike the QQ and WeChat requests, this observer and the phone login observer are built with
     * true.
     */
    private void getSmsCode(final String phone) {
        Subscription subscription = ApiServiceFactory.createService(ApiService.class)
                .getSmsCode(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onSuccess(BaseResultInfo baseResultDataInfo) {
                        super.onSuccess(baseResultDataInfo);
                        // The success path hides the dialog here directly, because it does not go
                        // through setLoginSuccess.
                        hideDialog();
                        // The phone number is inserted into the localized confirmation text
                        // through String.format, so the resource string must contain one
                        // placeholder.
                        ToastUtil.toast(String.format(getResources().getString(R.string.password_verification_input), phone));
                        // Starts a countdown from 60 that disables the send button on each tick,
                        // showing for example "59S后重发". onFinish restores the resend label and
                        // re-enables the button, so a new code can be requested only after the
                        // countdown ends.
                        tvSendCode.start(60, new CountDownTextView.CountDownListener() {
                            @Override
                            public void onTick(CountDownTextView textView, int count) {
                                textView.setEnabled(false);
                                textView.setText(count + "S后重发");
                            }

                            @Override
                            public void onFinish(CountDownTextView textView) {
                                textView.setText("重新发送");
                                textView.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultDataInfo, String message) {
                        super.onDataError(baseResultDataInfo, message);
                        hideDialog();
                    }

                    @Override
                    public void onException(String message) {
                        super.onException(message);
                        hideDialog();
                    }
                });
        addSubscription(subscription);

    }


    /**
     * Verifies the phone number and SMS code on the server; a success goes through the same
     * setLoginSuccess as the social logins.
     */
    private void login(final String phone, String smsCode) {
        Subscription subscription = ApiServiceFactory.createService(ApiService.class)
                .login(phone, smsCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<UserInfoResponse>>(true) {
                    @Override
                    public void onSuccess(BaseResultDataInfo<UserInfoResponse> baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        setLoginSuccess(baseResultInfo.data);
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<UserInfoResponse> baseResultDataInfo, String message) {
                        super.onDataError(baseResultDataInfo, message);
                        hideDialog();
                    }

                    @Override
                    public void onException(String message) {
                        super.onException(message);
                        hideDialog();
                    }

                });
        addSubscription(subscription);
    }

    /**
     * The dialog is hidden first so both branches leave the screen free of it. A null payload
     * marks the user as logged out and shows a data-error toast, and the screen stays open for
     * another try.
     */
    private void setLoginSuccess(UserInfoResponse userInfoBean) {
        hideDialog();
        if (userInfoBean != null) {
            // The token is kept both in the in-memory singleton and through SpUtils; it is stored
            // even when userInfo is null, in which case userId and cityId keep their previous
            // values.
            CommonSingleton.getInstance().token = userInfoBean.token;
            DriverLogUtils.e("setLoginSuccess==", "token saved");
            SpUtils.setToken(userInfoBean.token);
            if (userInfoBean.userInfo != null) {
                CommonSingleton.getInstance().userId = userInfoBean.userInfo.userId;
                SpUtils.setUserId(userInfoBean.userInfo.userId);

                CommonSingleton.getInstance().cityId = userInfoBean.userInfo.cityId;
                SpUtils.setCityId(userInfoBean.userInfo.cityId);

                DriverLogUtils.e("setLoginSuccess===", "baseResultInfo=userId=" + userInfoBean.userInfo.userId);
            }
            // The NsLive login runs only when a local config exists and its getJiuxiu flag is
            // true. It takes the id and token through CommonUtils getters rather than from the
            // response, and runs after the stores above.
            ConfigBean config = ConfigManager.getInstance().getLocalConfig();
            if (config != null && config.getJiuxiu()) {
                NsLive.loginIxvaVel(CommonUtils.getUserId(), CommonUtils.getToken());
            }
            // The logged-in flag is set before finish, and the event is posted after it, so
            // anything reacting to the event sees the flag already true.
            SpUtils.setLogin(true);
            finish();
            EventBusUtil.sendEvent(new MessageEvent<>(3355443));
        } else {
            SpUtils.setLogin(false);
            ToastUtil.toast(R.string.data_error);
        }
    }
}
