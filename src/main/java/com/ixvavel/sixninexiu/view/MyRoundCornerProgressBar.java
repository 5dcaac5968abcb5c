/*
 * A horizontal ProgressBar: both constructors pass progressBarStyleHorizontal as the default style
 * attribute and fix the maximum at 100, so progress reads as a percentage.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆角的横向进度条（主播升级进度），进度 0 到 100。
 */
public class MyRoundCornerProgressBar extends ProgressBar {

	public MyRoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public MyRoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
