/*
 * A single-line text view that slides across by animating its own translationX. startScroll
 * replaces any running animation, and pauseScroll cancels it without any way to resume.
 */
package com.ixvavel.sixninexiu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 从右向左飘过的一行文字（飞屏）：startScroll 后在 scrollWidth 的距离上滚动一遍。
 */
public class ScrollTextView extends TextView {

	private int mScrollWidth;
	private ValueAnimator mAnimator;

	public ScrollTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	public void setScrollWidth(int width) {
		mScrollWidth = width;
	}

	/**
	 * Unlike TextView's default scaled-pixel unit, a size set through either overload here is
	 * taken as raw pixels.
	 */
	@Override
	public void setTextSize(float px) {
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setTextSize(int px) {
		setTextSize((float) px);
	}

	public void startScroll() {
		pauseScroll();
		// The run covers the larger of the set scroll width and the screen width, moving from
		// +distance to -distance over 8 seconds. On a 1080-pixel screen with width 0, the text
		// moves from 1080 to -1080.
		final int distance = Math.max(mScrollWidth, getResources().getDisplayMetrics().widthPixels);
		mAnimator = ValueAnimator.ofFloat(distance, -distance);
		mAnimator.setDuration(8000);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	public void pauseScroll() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}
}
