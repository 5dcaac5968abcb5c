package galvalin.com.ttslibrary.login.inf;

import galvalin.com.ttslibrary.bean.login.QQ.LoginAuthResponse;
import galvalin.com.ttslibrary.bean.login.QQ.UserInfoBean;

/**
 * Outcome of a QQ login: success delivers the auth response and the user info together in one
 * call.
 */
public interface QQResultListener {

    /**
     * 成功的回调
     *
     * @param obj
     * @param infoBean
     */
    void onComplete(LoginAuthResponse obj, UserInfoBean infoBean);

    /**
     * 错误/异常
     *
     * @param errorCode
     * @param errorMessage
     */
    void onError(int errorCode, String errorMessage);

    /**
     * 取消
     */
    void onCancel();
}
