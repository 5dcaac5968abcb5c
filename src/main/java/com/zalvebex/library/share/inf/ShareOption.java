/*
 * Single entry point that hands out the per-platform share builders for QQ, QQ Zone and WeChat,
 * one getter per platform.
 */
package com.zalvebex.library.share.inf;

import com.zalvebex.library.share.QqZoneShare.QqZoneShareOption;
import com.zalvebex.library.share.qq.QQShareOption;
import com.zalvebex.library.share.wx.WxShareOption;

public interface ShareOption {

    /**
     * QQ 分享
     */
    QQShareOption qqShare();

    /**
     * QQ 空间分享
     */
    QqZoneShareOption zoneShare();

    /**
     * 微信 分享
     */
    WxShareOption wxShare();
}
