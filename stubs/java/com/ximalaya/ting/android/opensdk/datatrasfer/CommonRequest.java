// Stand-in for the Ximalaya open SDK's CommonRequest (not served by the package registries; the
// Ximalaya open platform is a service that is not rebuilt here). It keeps the keys it is given
// and hands out a stable device id: a UUID derived from the device's ANDROID_ID, or, where the
// device has none, a random UUID kept in the app's preferences.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public class CommonRequest {

    private static final String PREFS = "ximalaya_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private static CommonRequest sInstance;
    // Static, so the id stays the same after release() and a new instance.
    private static Context sAppContext;
    private static String sDeviceId;

    private String mAppKey;
    private String mPackId;
    private String mAppSecret;

    private CommonRequest() {
    }

    public static synchronized CommonRequest getInstanse() {
        if (sInstance == null) {
            sInstance = new CommonRequest();
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }

    public void setAppkey(String appKey) {
        mAppKey = appKey;
    }

    public void setPackid(String packId) {
        mPackId = packId;
    }

    /**
     * The keys are only stored and nothing here reads them, while the real SDK sends them with its
     * requests to the Ximalaya open platform.
     */
    public void init(Context context, String appSecret) {
        mAppSecret = appSecret;
        synchronized (CommonRequest.class) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }

    public String getDeviceId() {
        synchronized (CommonRequest.class) {
            if (sDeviceId == null) {
                sDeviceId = makeDeviceId(sAppContext);
            }
            return sDeviceId;
        }
    }

    private static String makeDeviceId(Context context) {
        if (context == null) {
            // Not initialised: an id for this process only.
            return UUID.randomUUID().toString();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return UUID.nameUUIDFromBytes(("device:" + androidId).getBytes(Charset.forName("UTF-8"))).toString();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
