/*
 * Stands in for the pull-to-refresh library the live module carried a copy of
 * (lib.commonpulltorefresh), which no registry serves: a small working replacement written from
 * the module's calls. Pull to refresh is the support library's SwipeRefreshLayout; load more is
 * asked for when its list (an AbsListView child) is scrolled to the last item, with a footer
 * shown while a page loads.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PtrFrameLayout extends SwipeRefreshLayout {

	/**
	 * 加载更多的回调，完成后调用 loadMoreComplete。
	 */
	public interface LoadMoreHandler {
		void loadMore();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PtrHandler mPtrHandler;
	private LoadMoreHandler mLoadMoreHandler;
	private boolean mLoadMoreEnable;
	private boolean mHasMore = true;
	private boolean mLoadingMore;
	/** 用户滚动过列表：只有用户滚到底才加载更多，避免布局变化引起连续请求 */
	private boolean mUserScrolled;
	private AbsListView mListView;
	private TextView mFooter;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The check runs only after SwipeRefreshLayout has already shown the spinner, and
				// the header is passed as null; the real layout asks checkCanDoRefresh before the
				// pull starts and passes its header view.
				View content = getChildCount() > 0 ? findContent() : null;
				if (mPtrHandler != null && mPtrHandler.checkCanDoRefresh(PtrFrameLayout.this, content, null)) {
					mPtrHandler.onRefreshBegin(PtrFrameLayout.this);
				} else {
					setRefreshing(false);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View content = findContent();
		if (content instanceof AbsListView) {
			attachList((AbsListView) content);
		}
	}

	private View findContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getClass().getName().startsWith("android.support.v4.widget.CircleImageView")) {
				continue;
			}
			return child;
		}
		return null;
	}

	private void attachList(AbsListView list) {
		mListView = list;
		if (list instanceof ListView) {
			FrameLayout wrap = new FrameLayout(getContext());
			mFooter = new TextView(getContext());
			mFooter.setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			mFooter.setPadding(pad, pad, pad, pad);
			mFooter.setText("正在加载...");
			mFooter.setVisibility(View.GONE);
			wrap.addView(mFooter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			((ListView) list).addFooterView(wrap, null, false);
		}
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					mUserScrolled = true;
				} else if (isAtEnd(view)) {
					requestLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mUserScrolled && totalItemCount > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					requestLoadMore();
				}
			}
		});
	}

	private static boolean isAtEnd(AbsListView view) {
		int total = view.getCount();
		return total > 0 && view.getLastVisiblePosition() >= total - 1;
	}

	private void requestLoadMore() {
		if (!mLoadMoreEnable || !mHasMore || mLoadingMore || mLoadMoreHandler == null || isRefreshing()) {
			return;
		}
		if (mListView != null && mListView.getAdapter() == null) {
			return;
		}
		mLoadingMore = true;
		mUserScrolled = false;
		if (mFooter != null) {
			mFooter.setVisibility(View.VISIBLE);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoadMoreHandler != null) {
					mLoadMoreHandler.loadMore();
				}
			}
		});
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	public void setLoadMoreHandler(LoadMoreHandler handler) {
		mLoadMoreHandler = handler;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	/**
	 * 刷新结束，收起下拉的进度。
	 */
	public void refreshComplete() {
		setRefreshing(false);
	}

	/**
	 * 一次加载结束；hasMore 为 false 时不再加载更多，直到下一次 loadMoreComplete(true)。
	 */
	public void loadMoreComplete(boolean hasMore) {
		mLoadingMore = false;
		mHasMore = hasMore;
		if (mFooter != null) {
			mFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * 不在窗口上时也返回一个主线程 Handler，调用方可以放心地清除消息。
	 */
	@Override
	public Handler getHandler() {
		Handler handler = super.getHandler();
		return handler != null ? handler : mHandler;
	}
}
