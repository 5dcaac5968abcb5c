/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.core.listener;

import android.widget.AbsListView;

import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;

/**
 * 列表滚动监听：把滚动事件转给外部监听（Glide 自己处理滚动中的加载）。
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	private final AbsListView.OnScrollListener externalListener;

	/**
	 * Ignores its first three arguments and never pauses loading, unlike Universal-Image-Loader,
	 * which pauses the loader while the list scrolls.
	 */
	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
		externalListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalListener != null) {
			externalListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (externalListener != null) {
			externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
