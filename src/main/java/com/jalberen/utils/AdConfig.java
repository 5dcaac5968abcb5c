/*
 * Builds the ad SDK settings: the global TTAdConfig used at SDK setup, and AdSlot requests for
 * splash and banner ads. The splash slot asks for an image in pixels, as wide as the screen and as
 * tall as the screen minus a bottom strip. The banner slot first converts the screen width and the
 * given banner height from pixels to dp, because the express view size is given in dp. The app
 * name sent to the SDK is read from the manifest meta data.
 */
package com.jalberen.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.jalberen.R;

public class AdConfig {
    private static final String TAG = "AdConfig";
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    public static final String BANNER_AD_CODE_ID = "YOUR_BANNER_AD_CODE_ID";

    public static final String SPLASH_AD_CODE_ID = "YOUR_SPLASH_AD_CODE_ID";

    public static TTAdConfig getTTAdConfig(Context context){
        DriverLogUtils.e("buildConfig","buildConfig===="+ManifestMetaDataUtil.getAppName(context));
        return new TTAdConfig.Builder()
                .appId(CSJ_APP_ID)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(ManifestMetaDataUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(false) //是否允许sdk展示通知栏提示,若设置为false则会导致通知栏不显示下载进度
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(false) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(4, 5, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }

    /**
     * The image height is the screen height minus dip2px applied to the qb_px_30 dimension as
     * returned by getDimension.
     */
    public static AdSlot getSplashConfig(Context context){
        return new AdSlot.Builder()
                .setCodeId(SPLASH_AD_CODE_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context) - DensityUtil.dip2px(context,context.getResources().getDimension(R.dimen.qb_px_30)))
                .build();
    }

    public static AdSlot getBannerConfig(Context context, int bannerHeight){
        // Logs the raw pixel sizes; the log after conversion shows the dp values that go into the
        // request.
        DriverLogUtils.e(TAG,"未转换前width===" + DensityUtil.getScreenWidth(context) + "====height===" + bannerHeight);
        // Both the screen width and bannerHeight arrive in pixels and are turned into dp for
        // setExpressViewAcceptedSize.
        int width = DensityUtil.px2dip(context, DensityUtil.getScreenWidth(context));
        int height = DensityUtil.px2dip(context, bannerHeight);
        DriverLogUtils.e(TAG,"width===" + width + "====height===" + height);
        return new AdSlot.Builder()
                .setCodeId(BANNER_AD_CODE_ID)
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 100 )//这个参数设置即可，不影响模板广告的size
                .build();
    }

}
