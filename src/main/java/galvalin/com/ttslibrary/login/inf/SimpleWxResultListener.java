/*
 * Implements every WxResultListener callback with an empty body, so a caller can subclass it and
 * override only the outcomes it needs.
 */
package galvalin.com.ttslibrary.login.inf;

public class SimpleWxResultListener implements WxResultListener {

    @Override
    public void onSuccess(String code) {

    }

    @Override
    public void onDenied() {
        //用户拒绝授权
    }

    @Override
    public void onCancel() {
        //用户取消
    }

    @Override
    public void onUnsupport() {
        //不支持

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        //错误/异常
    }
}
