/*
 * Builds a QQ share from values set through chained setters, then sends it with doShare. doShare
 * fills a Bundle whose keys depend on the share type, adds the type as req_type, and posts the
 * shareToQQ call to the current activity's UI thread. The SDK reports back through mIUiListener,
 * which relays success, errors and cancellation to the stored QQShareResultListener;
 * getIUiListener exposes that same object. Setter values live on this instance and persist between
 * shares, so a later share reuses any field it does not reset.
 */
package com.zalvebex.library.share.imp;

import android.os.Bundle;

import com.zalvebex.library.SmartApiManager;
import com.zalvebex.library.SmartLibrary;
import com.zalvebex.library.share.inf.QQShareResultListener;
import com.zalvebex.library.share.qq.QQShareOption;
import com.zalvebex.library.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 *  qq实现类，实现分享功能
 */
public class QqShareImp implements QQShareOption {

	/**
	 * Defaults to 1; types other than 1, 2, 5, 6 and 7 produce a Bundle holding only req_type.
	 */
	private int mShareType = 1;
	private QQShareResultListener mListener;
	private String mTitle;
	private String mTargetUrl;
	private String mContent;
	private String mImageUrl;
	/**
	 * Chooses imageLocalUrl over imageUrl for types 1, 2 and 6; type 5 always uses imageLocalUrl
	 * and type 7 always uses imageUrl.
	 */
	private boolean isLocalUrl;
	private String mAppname;
	private String mAudioUrl;

	@Override
	public boolean isQQInstalled() {
		// Reports true when the API or activity is missing, so the share proceeds and doShare's
		// later checks report -10 or -6 instead.
		if (SmartApiManager.getInstance().getQqApi() != null && SmartLibrary.getCurrentSource().getActivity() != null){
			return SmartApiManager.getInstance().getQqApi().isQQInstalled(SmartLibrary.getCurrentSource().getActivity());
		}
		return true;
	}

	private IUiListener mIUiListener = new IUiListener() {

		/** 分享成功的回调 */
		@Override
		public void onComplete(Object o) {
			LogUtils.e("onComplete");
			// A null payload from the SDK counts as a failure with code -1, not as success.
			if(o == null){
				if(mListener != null)mListener.onError(-1,"onComplete返回数据为空");
				return;
			}
			if(mListener != null)mListener.onComplete();

		}

		@Override
		public void onError(UiError e) {
			LogUtils.e("onError");
			// Errors that arrive without a UiError object are not forwarded.
			if(mListener != null && e != null)mListener.onError(e.errorCode, e.errorMessage);
		}

		@Override
		public void onCancel() {
			//本地图片分享（类型5）不回调取消
			if(mShareType != 5) {
				LogUtils.e("onCancel");
				if (mListener != null) mListener.onCancel();
			}
		}
	};


	@Override
	public IUiListener getIUiListener() {
		return mIUiListener;
	}

	@Override
	public QQShareOption setShareType(int type) {
		mShareType = type;
		return this;
	}

	@Override
	public QQShareOption setTitle(String title) {
		mTitle = title;
		return this;
	}

	@Override
	public QQShareOption setTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	@Override
	public QQShareOption setContent(String content) {
		mContent = content;
		return this;
	}

	@Override
	public QQShareOption setImageUrl(boolean localUrl,String imageUrl) {
		isLocalUrl = localUrl;
		mImageUrl = imageUrl;
		return this;
	}

	@Override
	public QQShareOption setAppName(String appName) {
		this.mAppname = appName;
		return this;
	}

	@Override
	public QQShareOption setAudioUrl(String url) {
		mAudioUrl = url;
		return this;
	}

	@Override
	public QQShareOption setCallbackListener(QQShareResultListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void doShare(boolean showLoading) {
		//QQ未安装处理
		if (showLoading && !isQQInstalled()) {
			if (mListener != null) {
				mListener.onError(-10, "未安装QQ");
				return;
			}
		}
		// Final so the Runnable below can capture it.
		final Bundle params = new Bundle();
		//分享类型
		if (mShareType == 1) {//图文分享
			params.putString("title", mTitle);// 标题
			params.putString("targetUrl", mTargetUrl);// 这条分享消息被好友点击后的跳转URL。
			params.putString("summary", mContent);// 分享的消息摘要
			if(isLocalUrl) {
				params.putString("imageLocalUrl", mImageUrl);// 分享图片的本地路径
			}else{
				params.putString("imageUrl", mImageUrl);// 分享图片的URL
			}
		}else if(mShareType == 2){//音乐分享
			params.putString("title", mTitle);// 标题
			params.putString("targetUrl", mTargetUrl);// 这条分享消息被好友点击后的跳转URL。
			params.putString("summary", mContent);// 分享的消息摘要
			if(isLocalUrl) {
				params.putString("imageLocalUrl", mImageUrl);// 分享图片的本地路径
			}else{
				params.putString("imageUrl", mImageUrl);// 分享图片的URL
			}
			params.putString("audio_url", mAudioUrl);// 音频链接
			params.putString("appName", mAppname);// 应用名称
		} else if (mShareType == 5) {//本地图片分享
			params.putString("imageLocalUrl", mImageUrl);
		}else if(mShareType == 6){//应用分享
			params.putString("title", mTitle);// 标题
			params.putString("summary", mContent);// 分享的消息摘要
			if(isLocalUrl) {
				params.putString("imageLocalUrl", mImageUrl);// 分享图片的本地路径
			}else{
				params.putString("imageUrl", mImageUrl);// 分享图片的URL
			}
			params.putString("appName", mAppname);// 应用名称
		}else if(mShareType == 7){
			params.putString("title", mTitle);// 标题
			params.putString("summary", mContent);// 分享的消息摘要
			params.putString("targetUrl", mTargetUrl);// 这条分享消息被好友点击后的跳转URL。
			params.putString("imageUrl", mImageUrl);// 分享图片的URL
		}
		// Added for every type, after the type-specific keys.
		params.putInt("req_type", mShareType );
		// Without a current activity, nothing can host the SDK call, so the listener gets -6.
		if(SmartLibrary.getCurrentSource().getActivity() != null) {
			// The activity is looked up again inside the Runnable, so the share uses whichever
			// activity is current when it runs.
			SmartLibrary.getCurrentSource().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A missing API is reported as -10, the same code used for QQ not installed.
					if (SmartApiManager.getInstance().getQqApi() == null) {
						if (mListener != null) mListener.onError(-10, "未安装QQ");
						return;
					}
					SmartApiManager.getInstance().getQqApi().shareToQQ(SmartLibrary.getCurrentSource().getActivity(), params, mIUiListener);
				}
			});
		}else{
			if(mListener != null) mListener.onError(-6,"QQ分享获取context为null");
		}
	}
}
