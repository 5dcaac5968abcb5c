package galvalin.com.ttslibrary.login.inf;

/**
 * Intent: 微信授权登录回调接口（基本授权信息数据）
 */
public interface WxResultListener {

    /**
     * 成功的回调
     *
     * @param code
     */
    void onSuccess(String code);

    /**
     * 用户拒绝授权
     */
    void onDenied();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 不支持
     */
    void onUnsupport();

    /**
     * 错误/异常
     *
     * @param errorCode
     * @param errorMessage
     */
    void onError(int errorCode, String errorMessage);

}
