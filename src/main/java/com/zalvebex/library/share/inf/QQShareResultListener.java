/*
 * Callback contract for one QQ share outcome: success, user cancel, or an error carrying a code
 * and message.
 */
package com.zalvebex.library.share.inf;

public interface QQShareResultListener {

    /**
     * 分享成功
     */
    void onComplete();

    /**
     * 分享取消
     */
    void onCancel();

    /**
     * 出错
     */
    void onError(int errCode,String errMsg);
}
