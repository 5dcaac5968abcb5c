// Stand-in for the QQ open SDK's UserInfo (not served by the package registries; the QQ open
// platform that answers profile requests is a service that is not rebuilt here). getUserInfo
// therefore always reports an error to the listener, on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private static final int ERROR_NOT_SIGNED_IN = -11;
    private static final int ERROR_UNREACHABLE = -12;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * The real SDK asks the QQ open platform for the profile and gives onComplete a JSONObject,
     * which this stub never does.
     */
    public void getUserInfo(final IUiListener listener) {
        final UiError error = mToken == null || !mToken.isSessionValid()
                ? new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ")
                : new UiError(ERROR_UNREACHABLE, "the QQ open platform is not reachable");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
