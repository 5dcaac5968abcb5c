/*
 * Reads the screen size in pixels from the context's display metrics and checks whether a view is
 * visible.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;

/**
 * 界面尺寸与可见性的小工具。
 */
public class UIUtils {

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * view 不为空且当前是 VISIBLE。
	 */
	public static boolean isViewVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
