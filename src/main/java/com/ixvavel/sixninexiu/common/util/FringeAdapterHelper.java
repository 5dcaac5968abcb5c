/*
 * Pushes a view down by the status bar height when the window reports a display cutout.
 * disposFrings checks hasNotchScreen first, so a margin is added only on API 28+ with attached
 * root insets and at least one cutout rectangle.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * 刘海屏适配：有刘海时把直播间顶部栏下移一个状态栏的高度。
 */
public class FringeAdapterHelper {

	/**
	 * 当前窗口是否有刘海（显示切口）。窗口还没有 insets 时按没有处理。
	 */
	public static boolean hasNotchScreen(Activity activity) {
		// DisplayCutout exists only from API 28 (P), so older systems always count as having no
		// notch.
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		}
		View decor = activity.getWindow().getDecorView();
		WindowInsets insets = decor.getRootWindowInsets();
		if (insets == null) {
			return false;
		}
		DisplayCutout cutout = insets.getDisplayCutout();
		return cutout != null && !cutout.getBoundingRects().isEmpty();
	}

	/**
	 * 有刘海时给 view 加上状态栏高度的上边距。
	 */
	public static void disposFrings(Activity activity, View view) {
		if (view == null || !hasNotchScreen(activity)) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Views whose layout params are not MarginLayoutParams are left unchanged.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			// The height is added to the existing margin, not assigned, so calling this twice on
			// the same view doubles the offset.
			mlp.topMargin += NsApp.getStatusBarHeight(activity);
			view.setLayoutParams(mlp);
		}
	}
}
