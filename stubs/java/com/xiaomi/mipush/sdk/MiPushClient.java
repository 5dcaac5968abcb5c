// Stand-in for the Xiaomi push client (not served by the package registries; the push service, a
// server that commands devices, is not rebuilt here). It serves the app's Xiaomi push process, which
// registers with the app id and key of its InitConfig and reads the registration id. registerPush
// registers at once and keeps the registration in the app's preferences; getRegId is null until
// then, afterwards an id derived from the device and the app id (stable for this device and app).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_DEVICE = "device";

    private MiPushClient() {
    }

    /**
     * This registers at once and ignores appKey, while the real client registers with Xiaomi's
     * servers and reports the result to the receiver later.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(device)) {
            device = prefs.getString(KEY_DEVICE, null);
            if (device == null) {
                device = UUID.randomUUID().toString();
            }
        }
        String regId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appId + ":" + device)
                .getBytes(Charset.forName("UTF-8"))).toString();
        prefs.edit().putString(KEY_DEVICE, device).putString(KEY_REG_ID, regId).apply();
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
