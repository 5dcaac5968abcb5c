/*
 * Guards access to the ad SDK's manager with a static flag. init initialises the SDK only on its
 * first call, and get throws IllegalStateException until init has run.
 */
package com.jalberen.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalberen.utils.AdConfig;

/**
 * 穿山甲广告SDK：在 Application 中初始化一次，之后通过 get() 获取 TTAdManager
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new IllegalStateException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, AdConfig.getTTAdConfig(context));
            sInit = true;
        }
    }
}
