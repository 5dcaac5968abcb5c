/*
 * Puts a chat message's text into the headline view and hides it ten seconds later on the main
 * thread. Each new message cancels the pending hide before posting a new one.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.ChatMessage;

/**
 * 头条：聊天消息 25 且 roomheader 为 1 的公告在头条位显示 10 秒。
 */
public class HeadlineManager {

	private static final long SHOW_TIME = 10000;

	private final View mHeadLineView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			mHeadLineView.setVisibility(View.GONE);
		}
	};

	public HeadlineManager(Activity activity, View headLineView, LiveBaseInterface baseInterface) {
		mHeadLineView = headLineView;
	}

	public void handleMessage(ChatMessage message) {
		// Nothing is shown when the headline view is not a TextView, or when the message is null
		// or has empty content.
		if (!(mHeadLineView instanceof TextView) || message == null || TextUtils.isEmpty(message.getContent())) {
			return;
		}
		((TextView) mHeadLineView).setText(message.getContent());
		mHeadLineView.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mHide);
		// Example: messages at 0 s and 4 s keep the view visible until 14 s, because the first
		// timer was removed.
		mHandler.postDelayed(mHide, SHOW_TIME);
	}
}
