package com.jalberen.wxapi;

import com.zalvebex.library.login.wx.WXHelperActivity;

/**
 * 微信回调页：微信 SDK 把授权和分享的结果交给 "包名.wxapi.WXEntryActivity"，处理都在 WXHelperActivity 里
 */
public class WXEntryActivity extends WXHelperActivity {
}
