/*
 * A paged anchor list shared by the hall tabs. First creation and pull-to-refresh call reload,
 * which raises generation and requests page 0, replacing the list. Load-more requests nextPage and
 * appends to it. Each response is compared with the generation captured when its request was sent,
 * so answers that arrive after a newer reload are dropped. Subclasses supply the URL, extra
 * params, a canLoad gate, the empty text and the layout. The root view is built once and reused
 * across view recreation.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅里按页加载的主播列表（热门、关注、搜索）：下拉刷新重新加载第 0 页，滚到底加载下一页，
 * 每页 20 个，不足 20 个时没有更多。子类给出地址和参数。
 */
abstract class AnchorListFragment extends BasePagerFragment {

	/**
	 * A page shorter than this means there are no more pages. For example, 20 items keeps
	 * load-more on, while 7 items turns it off.
	 */
	protected static final int PAGE_SIZE = 20;

	protected View rootView;
	protected ListView listView;
	protected PtrClassicFrameLayout ptrFrameLayout;
	protected View loadingView;
	protected TextView emptyView;
	protected final List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
	protected TypePageAdapter adapter;
	/**
	 * This is advanced only after a successful response, to page + 1. A failed load-more leaves it
	 * unchanged, so the next attempt asks for the same page again.
	 */
	private int nextPage = 0;
	/** 每次重新加载加一，过期请求的结果丢弃 */
	private int generation = 0;

	/** 列表接口地址 */
	protected abstract String getUrl();

	/** 除 page 外的请求参数 */
	protected void putParams(NSRequestParams params) {
	}

	/** 现在能否加载（例如需要登录或关键字） */
	protected boolean canLoad() {
		return true;
	}

	/** 列表为空时的提示 */
	protected String getEmptyText() {
		return getString(R.string.ns_no_anchor);
	}

	protected int getLayoutId() {
		return R.layout.ns_livehall_typepage_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once. onDestroyView detaches it from its old parent so the same
		// view can be returned to the new container.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutId(), container, false);
			ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadingView = rootView.findViewById(R.id.loading_layout);
			emptyView = (TextView) rootView.findViewById(R.id.empty_layout);
			adapter = new TypePageAdapter(getActivity(), anchorList, false);
			listView.setAdapter(adapter);
			ptrFrameLayout.setLoadMoreEnable(true);
			ptrFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
				@Override
				public void loadMore() {
					// Load-more always appends the next page, under whatever generation is
					// current.
					load(nextPage, false);
				}
			});
			ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					reload(true);
				}
			});
			onViewReady();
			// The first load shows the full loading view rather than the pull-to-refresh header.
			reload(false);
		}
		return rootView;
	}

	/** 界面建好、第一次加载之前 */
	protected void onViewReady() {
	}

	/**
	 * 从第 0 页重新加载。
	 */
	protected void reload(boolean pullToRefresh) {
		// The counter is raised before checking canLoad, so any request still in flight, including
		// a pending load-more, is invalidated even when loading is then refused.
		generation++;
		// When loading is not allowed, the list is cleared, refresh is ended and load-more is
		// disabled, so no entries from a previous state stay visible.
		if (!canLoad()) {
			anchorList.clear();
			adapter.notifyDataSetChanged();
			ptrFrameLayout.refreshComplete();
			ptrFrameLayout.loadMoreComplete(false);
			loadingView.setVisibility(View.GONE);
			updateEmpty();
			return;
		}
		if (!pullToRefresh) {
			loadingView.setVisibility(View.VISIBLE);
		}
		load(0, true);
	}

	private void load(final int page, final boolean replace) {
		// This value is captured so the callback can tell whether a reload has happened since this
		// request was sent.
		final int requestGeneration = generation;
		NSRequestParams params = new NSRequestParams();
		putParams(params);
		// "page" is put after the subclass params, so any "page" value set by a subclass is
		// replaced.
		params.put("page", page);
		NSAsyncHttpClient.getInstance().get(getUrl(), params, new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPositionInfo response) {
				// The response is ignored if it is stale or the fragment is detached, because
				// getString, getActivity and the views all need an attached fragment.
				if (requestGeneration != generation || !isAdded()) {
					return;
				}
				finishLoading();
				if (response == null) {
					// A body that cannot be parsed leaves the list unchanged and keeps load-more
					// enabled, so the user can try again.
					ptrFrameLayout.loadMoreComplete(true);
					MyToast.MakeToast(getActivity(), getString(R.string.ns_data_error));
					return;
				}
				if (response.getCode() != 200) {
					ptrFrameLayout.loadMoreComplete(true);
					MyToast.MakeToast(getActivity(), response.getMessage());
					updateEmpty();
					return;
				}
				// A missing data field counts as an empty page. This ends paging and, after a
				// replace, shows the empty text.
				List<AnchorInfo> data = response.getData() == null ? new ArrayList<AnchorInfo>() : response.getData();
				if (replace) {
					anchorList.clear();
				}
				anchorList.addAll(data);
				adapter.notifyDataSetChanged();
				// For example, page 2 with 20 items sets nextPage to 3 and keeps load-more on,
				// while page 2 with 5 items sets nextPage to 3 but turns load-more off.
				nextPage = page + 1;
				ptrFrameLayout.loadMoreComplete(data.size() >= PAGE_SIZE);
				updateEmpty();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPositionInfo errorResponse) {
				if (requestGeneration != generation || !isAdded()) {
					return;
				}
				finishLoading();
				ptrFrameLayout.loadMoreComplete(true);
				MyToast.MakeToast(getActivity(), getString(R.string.ns_net_timeout));
				updateEmpty();
			}

			@Override
			protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Bodies from failed requests are not parsed, since onFailure does not use
				// errorResponse.
				if (isFailure) {
					return null;
				}
				try {
					// Malformed JSON becomes null instead of an exception, and onSuccess then
					// reports it as a data error.
					return new Gson().fromJson(rawJsonData, AnchorPositionInfo.class);
				} catch (JsonSyntaxException e) {
					return null;
				}
			}
		});
	}

	private void finishLoading() {
		loadingView.setVisibility(View.GONE);
		ptrFrameLayout.refreshComplete();
	}

	/**
	 * This is called after every outcome, and getEmptyText is read each time, so a subclass may
	 * change the text with its own state.
	 */
	protected void updateEmpty() {
		if (anchorList.isEmpty()) {
			emptyView.setText(getEmptyText());
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing rootView from its old container lets onCreateView hand the same cached view to
		// a new container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
}
