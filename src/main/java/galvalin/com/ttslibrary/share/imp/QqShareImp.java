/*
 * Builds a QQ share request from values set through chained setters and sends it with the QQ SDK.
 * The setters only store fields and return this, and nothing clears them, so values from an
 * earlier share carry over unless set again. doShare copies the fields into a Bundle according to
 * the share type. On the current activity's UI thread it then calls shareToQQ with the IUiListener
 * created in the constructor. That listener turns SDK results into QQShareResultListener calls,
 * and getIUiListener exposes it to the host.
 */
package galvalin.com.ttslibrary.share.imp;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import galvalin.com.ttslibrary.SmartApiManager;
import galvalin.com.ttslibrary.SmartLibrary;
import galvalin.com.ttslibrary.share.inf.QQShareResultListener;
import galvalin.com.ttslibrary.share.qq.QQShareOption;
import galvalin.com.ttslibrary.utils.LogUtils;

public class QqShareImp implements QQShareOption {

    /**
     * A single SDK listener is reused for every share. It reads mShareType and mListener when a
     * result arrives, so changing them before then alters how that result is reported.
     */
    private IUiListener mIUiListener;

    /**
     * Sent as req_type and selects which keys doShare fills; 1, the default, is the image-and-text
     * share.
     */
    private int mShareType = 1;

    private String mTitle;
    private String mTargetUrl;
    private String mContent;
    private String mImageUrl;
    private String mAppname;
    private String mAudioUrl;
    /**
     * Set together with mImageUrl by setImageUrl; it decides between the local and remote image
     * key for types 1, 2 and 6.
     */
    private boolean isLocalUrl;

    //分享回调
    private QQShareResultListener mListener;

    public QqShareImp() {
        mIUiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtils.e("onComplete");
                // A null result is reported as error -1 instead of success.
                if (o == null) {
                    if (mListener != null) {
                        mListener.onError(-1, "onComplete返回数据为空");
                        return;
                    }
                }

                if (mListener != null) {
                    mListener.onComplete();
                }

            }

            @Override
            public void onError(UiError uiError) {
                LogUtils.e("onError");
                if (mListener != null) {
                    // A null UiError produces no callback.
                    if (uiError != null) {
                        mListener.onError(uiError.errorCode, uiError.errorMessage);
                    }
                }
            }

            @Override
            public void onCancel() {
                // With type 5 (local image only) a cancellation is swallowed, so the caller gets
                // no callback for it.
                if (mShareType != 5) {//图片分享不回调取消
                    LogUtils.e("onCancel");
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            }
        };

    }

    @Override
    public IUiListener getIUiListener() {
        return mIUiListener;
    }

    @Override
    public QQShareOption setShareType(int shareType) {
        mShareType = shareType;
        return this;
    }

    @Override
    public QQShareOption setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    public QQShareOption setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    @Override
    public QQShareOption setContent(String content) {
        mContent = content;
        return this;
    }

    @Override
    public QQShareOption setImageUrl(boolean isLocalUrl, String imageUrl) {
        this.isLocalUrl = isLocalUrl;
        mImageUrl = imageUrl;
        return this;
    }

    @Override
    public QQShareOption setAppName(String appName) {
        mAppname = appName;
        return this;

    }

    @Override
    public QQShareOption setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
        return this;
    }

    @Override
    public QQShareOption setCallbackListener(QQShareResultListener mListener) {
        this.mListener = mListener;
        return this;
    }

    @Override
    public void doShare() {
        Bundle params = new Bundle();
        // Types 1 and 2 use the same title, link, summary and image keys; type 2 adds audio_url
        // and appName.
        if (mShareType == 1) {//默认图文
            //这条分享消息被好友点击后的跳转URL
            params.putString("title", mTitle);
            params.putString("targetUrl", mTargetUrl);
            params.putString("summary", mContent);
            if (isLocalUrl) {
                //图片本地地址
                params.putString("imageLocalUrl", mImageUrl);
            } else {
                //图片的URL地址
                params.putString("imageUrl", mImageUrl);
            }


        } else if (mShareType == 2) {//音频
            //这条分享消息被好友点击后的跳转URL
            params.putString("title", mTitle);
            params.putString("targetUrl", mTargetUrl);
            params.putString("summary", mContent);
            if (isLocalUrl) {
                //图片本地地址
                params.putString("imageLocalUrl", mImageUrl);
            } else {
                //图片的URL地址
                params.putString("imageUrl", mImageUrl);
            }
            //音频链接
            params.putString("audio_url", mAudioUrl);
            //应用名称
            params.putString("appName", mAppname);

        } else if (mShareType == 5) {//分享本地纯图片
            params.putString("imageLocalUrl", mImageUrl);

        } else if (mShareType == 6) {//分享app
            params.putString("title", mTitle);
            params.putString("summary", mContent);
            if (isLocalUrl) {
                //图片本地地址
                params.putString("imageLocalUrl", mImageUrl);
            } else {
                //图片的URL地址
                params.putString("imageUrl", mImageUrl);
            }
            params.putString("appName", mAppname);

        } else if (mShareType == 7) {
            // Type 7 always uses the remote imageUrl key whatever isLocalUrl says; a type outside
            // 1, 2, 5, 6 and 7 sends a Bundle holding only req_type.
            params.putString("title", mTitle);
            params.putString("summary", mContent);
            params.putString("targetUrl", mTargetUrl);
            params.putString("imageUrl", mImageUrl);
        }


        //分享消息类型
        params.putInt("req_type", mShareType);

        // The Bundle is built on the calling thread, but the SDK call is posted to the current
        // activity's UI thread; with no activity the listener gets -6 and nothing is sent.
        if (SmartLibrary.getCurrentSource().getActivity() != null) {
            SmartLibrary.getCurrentSource().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing QQ API object is reported as -10; the check runs inside the posted
                    // runnable, so it reflects the state at the time it runs.
                    if (SmartApiManager.getInstance().getQqApi() == null) {
                        if (mListener != null) mListener.onError(-10, "未安装QQ");
                        return;
                    }
                    SmartApiManager.getInstance().getQqApi().shareToQQ(SmartLibrary.getCurrentSource().getActivity(), params, mIUiListener);
                }
            });

        } else {
            if (mListener != null) {
                mListener.onError(-6, "QQ分享获取context为null");
            }
        }

    }
}
