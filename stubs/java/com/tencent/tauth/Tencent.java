// Stand-in for the QQ open SDK's Tencent client (not served by the package registries; QQ
// sign-in and share are a service that is not rebuilt here). It answers as QQ does when the QQ app
// is absent: isQQInstalled is false and login and shareToQQ report onError (code -4) to the
// listener. A run or test can play the QQ app's part:
//  - make QQ present by installing a package named QQ_PACKAGE (e.g. Robolectric's
//    ShadowPackageManager), then login / shareToQQ start QQ_PACKAGE's activity for a result with
//    ACTION_LOGIN (request code 11101; extras EXTRA_APP_ID, EXTRA_SCOPE) or ACTION_SHARE (request
//    code 10103; extras EXTRA_APP_ID and the share Bundle's keys);
//  - answer by handing the activity's onActivityResult(requestCode, RESULT_OK, data) an Intent
//    carrying EXTRA_RESPONSE, the JSON text QQ returns (for login: access_token, expires_in,
//    openid, ...). handleResultData then gives the listener onComplete(JSONObject); an Intent
//    with EXTRA_ERROR_CODE (int) and EXTRA_ERROR_MESSAGE gives onError; no data or no response
//    gives onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.stand_in.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.tauth.stand_in.SHARE";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_SHARE = 10103;
    private static final int ERROR_QQ_ABSENT = -4;
    private static final int ERROR_BAD_RESPONSE = -13;

    private final String mAppId;
    private final QQToken mToken;

    private Tencent(String appId) {
        mAppId = appId;
        mToken = new QQToken(appId);
    }

    /**
     * The context is ignored here, while the real SDK keeps it for its requests.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Single sign-on goes through the QQ app, so it is supported only where QQ is present.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        return isQQInstalled(activity);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra(EXTRA_APP_ID, mAppId)
                .putExtra(EXTRA_SCOPE, scope);
        return startQQ(activity, intent, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra(EXTRA_APP_ID, mAppId);
        startQQ(activity, intent, REQUEST_SHARE, listener);
    }

    private int startQQ(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        if (isQQInstalled(activity)) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return 0;
            } catch (ActivityNotFoundException e) {
                // Installed but not answering: the same as absent.
            }
        }
        postError(listener, new UiError(ERROR_QQ_ABSENT, "QQ is not installed"));
        return ERROR_QQ_ABSENT;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE)));
        } else if (data.getStringExtra(EXTRA_RESPONSE) == null) {
            listener.onCancel();
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_BAD_RESPONSE, "the response is not a JSON object"));
            }
        }
        return true;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, "0");
        mToken.setOpenId(null);
    }

    public boolean checkSessionValid(String appId) {
        return mAppId != null && mAppId.equals(appId) && mToken.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    private static void postError(final IUiListener listener, final UiError error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
