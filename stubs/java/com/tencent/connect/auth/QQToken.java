// Stand-in for the QQ open SDK's QQToken (not served by the package registries; QQ sign-in is a
// service that is not rebuilt here). The session Tencent keeps: app id, access token with its
// expiry, and open id.
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mAccessToken;
    private long mExpiresAtMillis;
    private String mOpenId;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /**
     * expiresIn is in seconds, counted from now; a value that is not a number gives an expired
     * session.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpiresAtMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAtMillis;
    }
}
