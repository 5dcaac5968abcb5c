/*
 * Turns an activity into a dialog-style window with no title bar and a transparent background. By
 * default it takes the full width, the height of its content and bottom gravity, and a touch
 * outside closes it. Subclasses change this by overriding getWidth, getGravity or
 * canTouchOutsideFinish.
 */
package com.jalberen.activity.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * @desc 弹窗式Activity的父类
 */

public abstract class BaseDialogActivity extends BaseActivity {

	protected String TAG = this.getClass().getSimpleName();
	private volatile int mRequestCode = 9999;

	@Override
	protected boolean userContainTopTitleViewLayout() {
		return false;
	}

	@Override
	protected boolean userInnerImmersionBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window calls come before super.onCreate, since Android requires window features to
		// be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(canTouchOutsideFinish());
		super.onCreate(savedInstanceState);
		initWindow();
	}


	/**
	 * 初始化窗口属性
	 */
	private void initWindow() {
		if (getWindow() != null) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams wl = window.getAttributes();
			// These attributes overwrite the setLayout sizes above. getHeight is private, so the
			// height stays WRAP_CONTENT for every subclass.
			wl.width = getWidth();
			wl.height = getHeight();
			wl.gravity = getGravity();
			window.setAttributes(wl);
		}
	}

	protected int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	private int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public int getGravity() {
		return Gravity.BOTTOM;
	}

	protected boolean canTouchOutsideFinish() {
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance is reused, the new intent's extras go through parseBundle
		// again.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			parseBundle(extras);
		}
	}
}
