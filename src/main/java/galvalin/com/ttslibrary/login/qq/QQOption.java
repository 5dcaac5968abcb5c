package galvalin.com.ttslibrary.login.qq;

import android.content.Intent;

import com.tencent.tauth.IUiListener;

import galvalin.com.ttslibrary.login.inf.QQResultListener;

/**
 * Intent: QQ选项
 */
public interface QQOption {


    /**
     * 是否支持免登陆
     */
    boolean isSupportSSOLogin();

    /**
     * 是否安装qq
     */
    boolean isQQInstalled();

    /**
     * 检测token
     */
    boolean checkSessionValid();


    /**
     * @param listener  成功则response返回token, openId和userinfo
     */
    void loginForMoreUserInfo(QQResultListener listener);
    /**
     * @param listener  成功则response返回token, openId和userinfo
     */
    void login( QQResultListener listener);

    /**
     * 只针对退出登录动作
     */
    void loginOut();


    /**
     * Listener to hand to the QQ SDK so its results reach this option. Use it together with
     * onActivityResult when the hosting activity receives a result.
     */
    IUiListener getIUiListener();

    /**
     * 处理一些返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
