/*
 * Fluent builder for a QQ share: each setter returns the option so calls chain before doShare
 * sends it, and the outcome goes to the listener set through setCallbackListener.
 */
package com.zalvebex.library.share.qq;

import com.zalvebex.library.share.inf.QQShareResultListener;
import com.tencent.tauth.IUiListener;

public interface QQShareOption {

    /**
     * 目前是否已经安装QQ
     * @return true 已安装QQ
     */
    boolean isQQInstalled();

    QQShareOption setShareType(int shareType);

    QQShareOption setTitle(String title);

    QQShareOption setTargetUrl(String targetUrl);

    /**
     * isLocal says whether imageUrl names a local file rather than a remote address.
     */
    QQShareOption setImageUrl(boolean isLocal , String imageUrl);

    QQShareOption setContent(String content);

    QQShareOption setAppName(String appName);

    QQShareOption setAudioUrl(String audioUrl);

    QQShareOption setCallbackListener(QQShareResultListener callbackListener);

    /**
     * Exposes the Tencent SDK IUiListener used for this share.
     */
    IUiListener getIUiListener();

    void doShare(boolean isShareNow);
}
