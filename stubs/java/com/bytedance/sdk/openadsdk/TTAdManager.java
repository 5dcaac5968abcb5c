// Stand-in for the ad SDK's TTAdManager (not served by the package registries; the ad service is
// not rebuilt here). Its TTAdNative reports "no ad" through the listener's onError, on the main
// thread after the load call returns, so the app takes its own fallback.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    private static final int NO_AD = -1;
    private static final String NO_AD_MESSAGE = "no ad";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    private static class NoAdNative implements TTAdNative {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, NO_AD_MESSAGE);
                }
            });
        }
    }
}
