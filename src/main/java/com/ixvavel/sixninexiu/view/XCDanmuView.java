/*
 * A layout that flies queued DanmuItem text across from right to left. add and addChat queue an
 * item and call pump. pump moves items onto the screen only while running and while fewer than
 * MAX_ON_SCREEN are flying. Each finished animation removes its view, frees a slot and pumps
 * again. stop resets the queue, the views and the count.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.DanmuItem;

import java.util.LinkedList;
import java.util.Random;

/**
 * 弹幕层：飞屏（add）和横屏时的聊天弹幕（addChat）从右向左飘过，最多同时 4 条，多的排队。
 * start 之后才开始飘，stop 清空。
 */
public class XCDanmuView extends RelativeLayout {

	private static final int MAX_ON_SCREEN = 4;
	private static final long DURATION = 7000;

	private final LinkedList<DanmuItem> mQueue = new LinkedList<DanmuItem>();
	private final Random mRandom = new Random();
	private boolean mRunning;
	private int mOnScreen;

	public XCDanmuView(Context context) {
		super(context);
	}

	public XCDanmuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		mRunning = true;
		pump();
	}

	public void stop() {
		mRunning = false;
		mQueue.clear();
		removeAllViews();
		mOnScreen = 0;
	}

	/** 飞屏：昵称加内容。 */
	public void add(DanmuItem item) {
		mQueue.add(item);
		pump();
	}

	/** 聊天弹幕：只有内容。 */
	public void addChat(DanmuItem item) {
		DanmuItem chat = new DanmuItem();
		chat.key = item.key;
		// Only key and content are copied, so posterName stays null and fly shows the content
		// alone.
		chat.postContent = item.postContent;
		mQueue.add(chat);
		pump();
	}

	public int getQueueSize() {
		// Counts only the waiting items, not those on screen.
		return mQueue.size();
	}

	private void pump() {
		while (mRunning && mOnScreen < MAX_ON_SCREEN && !mQueue.isEmpty()) {
			fly(mQueue.poll());
		}
	}

	private void fly(DanmuItem item) {
		final TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setSingleLine(true);
		text.setText(item.posterName == null ? item.postContent : item.posterName + "：" + item.postContent);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 4;
		// The top offset is random in [0, height - 40), and any height of 41 or less gives 0.
		// Before layout, a quarter of the screen height stands in for the view height.
		lp.topMargin = mRandom.nextInt(Math.max(1, height - 40));
		addView(text, lp);
		mOnScreen++;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Every item travels from +width to -width at constant speed over DURATION, whatever the
		// length of its text.
		ObjectAnimator animator = ObjectAnimator.ofFloat(text, View.TRANSLATION_X, width, -width);
		animator.setDuration(DURATION);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				removeView(text);
				// The count is clamped at 0 because animations started before stop still end
				// afterwards, when the count has already been reset.
				mOnScreen = Math.max(0, mOnScreen - 1);
				pump();
			}
		});
		animator.start();
	}
}
