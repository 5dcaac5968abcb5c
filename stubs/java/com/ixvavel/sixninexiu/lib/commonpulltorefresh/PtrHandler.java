/*
 * Stands in for the pull-to-refresh library the live module carried a copy of
 * (lib.commonpulltorefresh), which no registry serves: a small working replacement written from
 * the module's calls, built on the support library's SwipeRefreshLayout.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

/**
 * 下拉刷新的回调。
 */
public interface PtrHandler {

	/** 现在能否开始刷新（内容已滚到顶部）。 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** 开始刷新，完成后调用 frame.refreshComplete()。 */
	void onRefreshBegin(PtrFrameLayout frame);
}
