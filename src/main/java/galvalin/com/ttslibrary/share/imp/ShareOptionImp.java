/*
 * Hands out the share channels, creating the WeChat and QQ implementations lazily on first request
 * and returning the same instance afterwards, so settings and listeners stored on them persist
 * across calls on this object.
 */
package galvalin.com.ttslibrary.share.imp;

import galvalin.com.ttslibrary.share.QqZoneShare.QqZoneShareOption;
import galvalin.com.ttslibrary.share.inf.ShareOption;
import galvalin.com.ttslibrary.share.qq.QQShareOption;
import galvalin.com.ttslibrary.share.wx.WxShareOption;

public class ShareOptionImp implements ShareOption {

    private WxShareOption mWxShare;

    private QQShareOption mQQShare;

    @Override
    public WxShareOption wxShare() {
        if (mWxShare == null) {
            mWxShare = new WxShareImp();
        }
        return mWxShare;
    }

    @Override
    public QQShareOption qqShare() {
        if (mQQShare == null) {
            mQQShare = new QqShareImp();
        }
        return mQQShare;
    }

    @Override
    public QqZoneShareOption zoneShare() {
        //暂不支持
        return null;
    }


}
