/*
 * Shows queued text one entry at a time, timed on the main looper. addText starts showing only
 * when idle. Each entry stays for SHOW_TIME before the next is polled, and an empty queue hides
 * the view and calls Dismiss. mShowing links these steps, so adding while busy only queues.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;

import java.util.LinkedList;

/**
 * 跑道（公告、广播）：一条一条地显示排队的文字，每条显示几秒，都显示完后通知 Dismiss。
 */
public class TextViewRunway extends TextView {

	/** 跑道上的文字都显示完了。 */
	public interface Dismiss {
		void onDismiss();
	}

	private static final long SHOW_TIME = 5000;

	private final LinkedList<CharSequence> mQueue = new LinkedList<CharSequence>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Dismiss mDismiss;
	private LiveBaseInterface mBaseInterface;
	private boolean mShowing;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};

	public TextViewRunway(Context context) {
		super(context);
		setSingleLine(true);
	}

	public TextViewRunway(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setBaseInterface(LiveBaseInterface baseInterface) {
		mBaseInterface = baseInterface;
	}

	public void setDismissListenner(Dismiss dismiss) {
		mDismiss = dismiss;
	}

	/**
	 * 排进一条文字（广播消息）。
	 */
	public void addBroadCastTextView(CharSequence text, ChatMessage message) {
		// The message is not used; only the text is queued.
		addText(text);
	}

	public void addText(CharSequence text) {
		mQueue.add(text);
		if (!mShowing) {
			showNext();
		}
	}

	private void showNext() {
		// A null entry means the queue is empty. Dismiss fires from here, but never from clear().
		CharSequence text = mQueue.poll();
		if (text == null) {
			mShowing = false;
			setVisibility(View.GONE);
			if (mDismiss != null) {
				mDismiss.onDismiss();
			}
			return;
		}
		mShowing = true;
		setVisibility(View.VISIBLE);
		setText(text);
		// Selection is what lets a single-line marquee ellipsize scroll on its own, if the layout
		// sets one.
		setSelected(true);
		mHandler.postDelayed(mNext, SHOW_TIME);
	}

	public void clear() {
		mQueue.clear();
		// Removing the pending step breaks the chain, so nothing shows until the next addText.
		mHandler.removeCallbacks(mNext);
		mShowing = false;
		setVisibility(View.GONE);
	}
}
