// Stand-in for the Huawei push agent (not served by the package registries; the push service, a
// server that commands devices, is not rebuilt here). connect always succeeds (0). Push.getToken
// accepts the request (0) and then hands the app a token derived from the device (stable for
// this device and app): it broadcasts PushReceiver.ACTION_TOKEN, explicitly, to each receiver the
// app's manifest declares whose class extends PushReceiver, whose onToken then gets it. With no
// such receiver declared, the broadcast goes to the app's package and reaches receivers that
// filter for that action. All callbacks come on the main thread after the call returns.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class HMSAgent {

    private static final int SUCCESS = 0;
    private static final int NOT_INITIALISED = -1;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Context sAppContext;

    private HMSAgent() {
    }

    public static void init(Application application) {
        remember(application);
    }

    /**
     * The handler always gets 0 here, posted to the main thread, and no connection is made; the
     * real agent connects to the Huawei mobile services and can report a failure code.
     */
    public static void connect(Activity activity, final ConnectHandler handler) {
        remember(activity);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onConnect(SUCCESS);
                }
            }
        });
    }

    private static synchronized void remember(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }

    private static synchronized Context appContext() {
        return sAppContext;
    }

    public static final class Push {

        private Push() {
        }

        /**
         * This stub reports -1 when neither init nor connect has stored a context yet, and then
         * sends no token.
         */
        public static void getToken(final GetTokenHandler handler) {
            final Context context = appContext();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onResult(context != null ? SUCCESS : NOT_INITIALISED);
                    }
                    if (context != null) {
                        deliverToken(context, token(context));
                    }
                }
            });
        }

        private static void deliverToken(Context context, String token) {
            String pkg = context.getPackageName();
            boolean sent = false;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_RECEIVERS);
                if (info.receivers != null) {
                    for (ActivityInfo receiver : info.receivers) {
                        if (isPushReceiver(context, receiver.name)) {
                            context.sendBroadcast(tokenIntent(token).setClassName(pkg, receiver.name));
                            sent = true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Own package not found: fall back to the package-wide broadcast.
            }
            if (!sent) {
                context.sendBroadcast(tokenIntent(token).setPackage(pkg));
            }
        }

        private static Intent tokenIntent(String token) {
            return new Intent(PushReceiver.ACTION_TOKEN).putExtra(PushReceiver.EXTRA_TOKEN, token);
        }

        private static boolean isPushReceiver(Context context, String className) {
            try {
                Class<?> type = Class.forName(className, false, context.getClassLoader());
                return PushReceiver.class.isAssignableFrom(type);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        /**
         * 64 hex digits: SHA-256 of the package name and the device's ANDROID_ID (or, on a device
         * without one, a random id kept in the app's preferences).
         */
        private static String token(Context context) {
            // The token is computed on the device from the package name and a device id, so it
            // stays the same across calls; the real push service issues the token from its server.
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(device)) {
                SharedPreferences prefs = context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
                device = prefs.getString("device", null);
                if (device == null) {
                    device = UUID.randomUUID().toString();
                    prefs.edit().putString("device", device).apply();
                }
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest((context.getPackageName() + ":" + device).getBytes(Charset.forName("UTF-8")));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
