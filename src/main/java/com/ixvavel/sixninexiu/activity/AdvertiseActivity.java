/*
 * Loads the "url" extra into a WebView with JavaScript on and shows a title bar with a close
 * button. The title extra is used when present. Otherwise onPageFinished fills in the page's own
 * title once the page loads. Back moves through the WebView's history first and closes the screen
 * only when there is nothing left to go back to.
 */
package com.ixvavel.sixninexiu.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;

/**
 * 活动与广告网页：extra "url" 为地址，"title" 为标题（没有时用网页标题）。
 */
public class AdvertiseActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_advertise);
		final TextView title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("url");
		String titleText = getIntent().getStringExtra("title");
		// Leaving the title empty here is what lets onPageFinished replace it later with the page
		// title.
		title.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
		mWebView = (WebView) findViewById(R.id.wv_advertise);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String loaded) {
				if (TextUtils.isEmpty(title.getText()) && view.getTitle() != null) {
					title.setText(view.getTitle());
				}
			}
		});
		// With no url there is nothing to load, so the screen closes at once, after the title and
		// client have already been set up.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		// 模块的页面地址也按直播服务器的设置（jalberen.live.url）改写
		mWebView.loadUrl(NSAsyncHttpClient.liveUrl(url));
	}

	public String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public void onBackPressed() {
		// Back steps through earlier pages first; only when the history is empty does the screen
		// close.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}
}
