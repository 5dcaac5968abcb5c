/*
 * A WebView that never consumes touches: onTouchEvent returns false, so the touch passes on to
 * views behind it or to the parent.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 播放网页礼物特效的透明 WebView：只显示，不接收触摸（触摸交给下面的直播间）。
 */
public class GiftWebView extends WebView {

	public GiftWebView(Context context) {
		super(context);
	}

	public GiftWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
