/*
 * Stands in for the pull-to-refresh library the live module carried a copy of
 * (lib.commonpulltorefresh), which no registry serves: a small working replacement written from
 * the module's calls.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

/**
 * 默认的下拉刷新回调：内容滚到顶部时才可刷新。
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return content == null || !content.canScrollVertically(-1);
	}
}
