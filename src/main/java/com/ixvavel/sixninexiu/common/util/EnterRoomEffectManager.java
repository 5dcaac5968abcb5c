/*
 * Queues room entries from users at or above MIN_LEVEL and shows them one at a time. Each slides
 * in from the right over 500 ms and stays three seconds; then the delayed runnable shows the next
 * entry or hides the layout.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;

import java.util.LinkedList;

/**
 * 进场特效：财富等级达到 MIN_LEVEL 的用户进房（聊天消息 1001）时，进场条从右侧滑入显示 3 秒，
 * 多人同时进房时排队。
 */
public class EnterRoomEffectManager {

	public static final int MIN_LEVEL = 5;
	private static final long SHOW_TIME = 3000;

	private final Context mContext;
	private final View mLayout;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<ChatMessage> mQueue = new LinkedList<ChatMessage>();
	private TextView mText;
	private boolean mShowing;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			mShowing = false;
			showNext();
		}
	};

	public EnterRoomEffectManager(Context context, View layout) {
		mContext = context;
		mLayout = layout;
	}

	public void handleMessage(ChatMessage message) {
		// Wealth level 4 is dropped and level 5 is queued; a null layout drops everything.
		if (message == null || message.getWealthlevel() < MIN_LEVEL || mLayout == null) {
			return;
		}
		mQueue.add(message);
		if (!mShowing) {
			showNext();
		}
	}

	private void showNext() {
		ChatMessage message = mQueue.poll();
		if (message == null) {
			mLayout.setVisibility(View.GONE);
			return;
		}
		// Created once on first use and reused afterwards. It is added only when the layout is a
		// LinearLayout; otherwise it is not attached to the layout.
		if (mText == null) {
			mText = new TextView(mContext);
			mText.setTextColor(0xffffffff);
			mText.setBackgroundResource(R.drawable.ns_live_enter_bg);
			if (mLayout instanceof LinearLayout) {
				((LinearLayout) mLayout).addView(mText);
			}
		}
		mShowing = true;
		mText.setText(mContext.getString(R.string.mb_live_enter_effect, message.getNickname()));
		mLayout.setVisibility(View.VISIBLE);
		// Starts one screen width to the right and moves to its place; on a 1080-pixel-wide screen
		// it slides 1080 pixels left.
		TranslateAnimation in = new TranslateAnimation(mContext.getResources().getDisplayMetrics().widthPixels, 0, 0, 0);
		in.setDuration(500);
		mLayout.startAnimation(in);
		mHandler.postDelayed(mNext, SHOW_TIME);
	}
}
