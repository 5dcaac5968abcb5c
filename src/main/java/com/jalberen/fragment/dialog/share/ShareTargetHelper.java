/*
 * Builds the fixed list of share targets, each carrying a platform id together with its display
 * title and icon resource.
 */
package com.jalberen.fragment.dialog.share;

import com.jalberen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取分享目标
 *
 */
public class ShareTargetHelper {

    /**
     * 获取可分享对象列表
     */
    public static List<ShareTarget> getShareTargets() {
        // A new list is built on each call in this order, and ShareBottomDialog keeps that order
        // on screen.
        List<ShareTarget> list = new ArrayList<>();
        list.add(new ShareTarget(SharePlatform.WX)); //微信好友
        list.add(new ShareTarget(SharePlatform.WX_TIMELINE)); //微信朋友圈
        list.add(new ShareTarget(SharePlatform.QQ)); //QQ
        list.add(new ShareTarget(SharePlatform.QZONE)); //QQ空间
        return list;
    }

    /**
     * 分享对象
     */
    public static class ShareTarget {
        public String title;
        public int iconId;
        public int mPlatform;

        public ShareTarget(@SharePlatform.Platform int platform) {
            mPlatform = platform;
            // The switch has no default, so an unlisted id leaves title null and iconId 0. QQ and
            // QZONE share the QQ icon.
            switch (platform) {
                case SharePlatform.QQ:
                    init("QQ", R.mipmap.logo_qq);
                    break;
                case SharePlatform.QZONE:
                    init("QQ空间", R.mipmap.logo_qq);
                    break;
                case SharePlatform.WX:
                    init("微信好友", R.mipmap.logo_wechat);
                    break;
                case SharePlatform.WX_TIMELINE:
                    init("朋友圈", R.mipmap.logo_wechatmoments);
                    break;
            }
        }

        private void init(String title, int iconId) {
            this.title = title;
            this.iconId = iconId;
        }
    }
}
