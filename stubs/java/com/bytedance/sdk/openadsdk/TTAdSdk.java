// Stand-in for the ad SDK's entry point (not served by the package registries; the ad service is
// not rebuilt here). init and getAdManager hand out the one TTAdManager, whose loaders answer
// every request with "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager sAdManager;

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        return getAdManager();
    }

    public static synchronized TTAdManager getAdManager() {
        if (sAdManager == null) {
            sAdManager = new TTAdManager();
        }
        return sAdManager;
    }
}
