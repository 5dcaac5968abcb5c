/*
 * Sets a view's visibility only when it differs from the current value, skipping null views.
 */
package com.ixvavel.sixninexiu.common.util;

import android.view.View;

/**
 * 统一设置 view 的显示状态（View.VISIBLE / INVISIBLE / GONE），空 view 忽略。
 */
public class UIShowsUtils {

	public static void showsMeaneger(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void showsMeaneger(View first, View second, int visibility) {
		showsMeaneger(first, visibility);
		showsMeaneger(second, visibility);
	}
}
