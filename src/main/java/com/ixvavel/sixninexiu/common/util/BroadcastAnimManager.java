/*
 * Queues loudspeaker messages and shows them one at a time in a TextView, each for six seconds.
 * mShowing and the delayed mNext runnable form the loop that moves to the next message, and the
 * view is hidden once the queue is empty. The timer posts to the main looper.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;

import java.util.LinkedList;

/**
 * 大喇叭广播（聊天消息 12）：广播条依次显示每条广播（发送人与内容）6 秒。
 */
public class BroadcastAnimManager {

	private static final long SHOW_TIME = 6000;

	private final Context mContext;
	private final View mContentView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<ChatMessage> mQueue = new LinkedList<ChatMessage>();
	private boolean mShowing;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			mShowing = false;
			showNext();
		}
	};

	public BroadcastAnimManager(Context context, View contentView, LiveBaseInterface baseInterface) {
		mContext = context;
		mContentView = contentView;
	}

	public void handleMessage(ChatMessage message) {
		// Messages without text are dropped before queuing, and so is everything when the view is
		// not a TextView.
		if (message == null || TextUtils.isEmpty(message.getContent()) || !(mContentView instanceof TextView)) {
			return;
		}
		mQueue.add(message);
		// While a message is on screen, a new one just waits; the pending mNext will reach it.
		if (!mShowing) {
			showNext();
		}
	}

	private void showNext() {
		ChatMessage message = mQueue.poll();
		if (message == null) {
			mContentView.setVisibility(View.GONE);
			return;
		}
		// Set before the delay is posted, so messages arriving in the meantime queue instead of
		// starting a second timer.
		mShowing = true;
		((TextView) mContentView).setText(SmileyParser.getInstance().addSmileySpans1(new android.text.SpannableStringBuilder(
				mContext.getString(R.string.mb_live_broadcast_text, message.getNickname(), message.getContent()))));
		mContentView.setVisibility(View.VISIBLE);
		mHandler.postDelayed(mNext, SHOW_TIME);
	}
}
