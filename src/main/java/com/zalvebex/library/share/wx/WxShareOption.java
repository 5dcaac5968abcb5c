package com.zalvebex.library.share.wx;

import android.graphics.Bitmap;

import com.zalvebex.library.login.inf.WxResultListener;

/**
 * WeChat sharing. Every share method takes a scene, documented as WxApi.SEND_TO_FRIEND or
 * WxApi.SEND_TO_TIMELINE, and reports its outcome through the callback passed in with that call.
 */
public interface WxShareOption {

    /**
     * 目前是否已经安装微信
     * @return true 拥有微信
     */
    boolean isWXAppInstalled();

    /**
     * 获取微信结果回调监听
     * @return 回调监听
     */
    WxResultListener getWxActivityListener();

    /**
     * 分享文本到微信
     * @param text 分享的文本
     * @param scence WxApi.SEND_TO_FRIEND | WxApi.SEND_TO_TIMELINE
     * @param callback 分享动作的回调
     */
    void shareTextToWx(String text, int scence, WxResultListener callback);

    /**
     * 分享图片到微信
     *
     * @param title 标题
     * @param description 描述
     * @param imgUrl 图片的地址
     * @param scence WxApi.SEND_TO_FRIEND  | WxApi.SEND_TO_TIMELINE
     * @param callback 分享动作的回调
     */
    void shareImageToWx(String title, String description, String imgUrl, int scence, WxResultListener callback);

    /**
     * 分享链接到微信
     *
     * @param shareUrl 分享的地址
     * @param title 标题
     * @param description 描述
     * @param bitmap 封面的图片
     * @param scence WxApi.SEND_TO_FRIEND  | WxApi.SEND_TO_TIMELINE
     * @param isUseDefaultWxShareIconEnable 使用默认的分享图
     * @param callback 分享动作的回调
     */
    void shareUrlToWx(String shareUrl, String title, String description, Bitmap bitmap, int scence, boolean isUseDefaultWxShareIconEnable, WxResultListener callback);

    /**
     * 分享音乐到微信
     *
     * @param title 标题
     * @param description 描述
     * @param musicUrl 音乐的地址
     * @param musicThumbUrl 音乐的封面图片地址
     * @param scence WxApi.SEND_TO_FRIEND  | WxApi.SEND_TO_TIMELINE
     * @param callback 分享动作的回调
     */
    void shareMusicToWx(String title, String description, String musicUrl, String musicThumbUrl, int scence, WxResultListener callback);

    /**
     * 分享视频到微信
     *
     * @param title 标题
     * @param description 描述
     * @param videoUrl 视频地址
     * @param videoThumbUrl 视频封面图片
     * @param scence WxApi.SEND_TO_FRIEND  | WxApi.SEND_TO_TIMELINE
     * @param callback 分享动作的回调
     */
    void shareVideoToWx(String title, String description, String videoUrl, String videoThumbUrl, int scence, WxResultListener callback);
}
