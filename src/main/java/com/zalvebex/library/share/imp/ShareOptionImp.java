/*
 * Lazily creates and caches one WeChat and one QQ share implementation per instance, so listener
 * and setter state survives across calls; zoneShare has no implementation and returns null.
 */
package com.zalvebex.library.share.imp;

import com.zalvebex.library.share.QqZoneShare.QqZoneShareOption;
import com.zalvebex.library.share.inf.ShareOption;
import com.zalvebex.library.share.qq.QQShareOption;
import com.zalvebex.library.share.wx.WxShareOption;

public class ShareOptionImp implements ShareOption {

    private WxShareOption mWxShare;
    private QQShareOption mQQShare;

    @Override
    public WxShareOption wxShare() {
        if(mWxShare != null)return mWxShare;
        return mWxShare = new WxShareImp();
    }

    @Override
    public QQShareOption qqShare() {
        if(mQQShare != null)return mQQShare;
        return mQQShare = new QqShareImp();
    }

    @Override
    public QqZoneShareOption zoneShare() {
        return null;
    }
}
