/*
 * Shows a paged list of anchors for the current province, loaded as JSON from the city channel
 * endpoint, with pull-to-refresh and load-more. initTypePageData asks for page 0 and replaces the
 * list, while getTypePageData asks for the page held in pageNum and appends to it. Both HTTP
 * callbacks pack their outcome into a Bundle and send it through handler with what 1 or 2. The
 * handler then dispatches to handleInitdataResponse or handleGetdataResponse, which update
 * anchorList, the adapter and the pull layout's load-more state. province is derived from
 * NsApp.province when the view is built and again on resume after a city change.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城界面
 */
public class CityFragment extends BasePagerFragment {
	private String type;
	/**
	 * Page index that the next load-more requests; each successful non-empty initial load resets
	 * it to 1 because that load fetched page 0.
	 */
	private int pageNum = 1;
	/**
	 * City id sent as the "id" request parameter; it must be set before any request is issued.
	 */
	private int province = 0;
	/**
	 * Backing list shared with typePageAdapter, so clearing or appending here changes what the
	 * adapter shows.
	 */
	private List<AnchorInfo> anchorList = new ArrayList<AnchorInfo>();
	private TypePageAdapter typePageAdapter;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private NSAsyncHttpClient asyncHttpClient;
	private ListView listView;
	/**
	 * Page size used to guess whether more pages exist: a full page of 20 keeps load-more on,
	 * while a page of 13 marks the end.
	 */
	private int numPerPage = 20;
	/**
	 * Cached so that recreating the view reuses the same hierarchy and its list state.
	 */
	private View rootView;
	private TextView righttv;
	private View loadingView;
	private final static int DEFAULT_COREPOOLSIZE = 2;

	private final static int DEFAULT_MAXIMUM_POOLSIZE = 20;

	private final static long DEFAULT_KEEP_ALIVE_TIME = 30;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * responses are processed there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Initial load or pull-to-refresh result.
			case 1:

				Bundle bundle = msg.getData();
				boolean isSuccess = bundle.getBoolean("isSuccess");
				AnchorPositionInfo response = (AnchorPositionInfo) bundle.getSerializable("response");
				boolean pullToRefresh = bundle.getBoolean("pullToRefresh");
				handleInitdataResponse(isSuccess, pullToRefresh, response);

				break;
			// Load-more result; pullToRefresh is not read because it is always false for this
			// path.
			case 2:
				Bundle bundleTemp = msg.getData();
				boolean isSuccessTemp = bundleTemp.getBoolean("isSuccess");
				AnchorPositionInfo responseGetdata = (AnchorPositionInfo) bundleTemp.getSerializable("response");
				handleGetdataResponse(isSuccessTemp, responseGetdata);

				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttpClient = new NSAsyncHttpClient();
		asyncHttpClient.setTimeout(8000);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflation and wiring happen only once; later calls return the cached view, which
		// onDestroyView detached from its parent.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.ns_livehall_typepage_list, container, false);
			ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView
					.findViewById(R.id.ptrpFrameLayout);
			loadingView = rootView.findViewById(R.id.loading_layout);
			listView = (ListView) rootView.findViewById(R.id.listview);
			ptrClassicFrameLayout.setLoadMoreEnable(true);
			// Inflated without a parent because the ListView takes ownership through
			// addHeaderView.
			View headerview = getActivity().getLayoutInflater().inflate(
					R.layout.ns_livehall_mainpage_list_groupitem, null);
			initForHeadView(headerview);
			listView.addHeaderView(headerview);
			// Resolved before the first request because initTypePageData sends it.
			province = Utils.dealAddress(NsApp.province);
			initTypePageData(false);
			ptrClassicFrameLayout
					.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
						@Override
						public void loadMore() {
							// Requests pageNum, which starts at 1 after the initial page 0 load,
							// so pages follow 0, 1, 2 and so on.
							getTypePageData(pageNum);
						}
					});
			ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Passing true keeps the full-screen loading view hidden, since the pull
					// header shows progress.
					initTypePageData(true);
				}
			});
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set outside this class; when set, the city label and province id are
		// refreshed and page 0 is reloaded.
		if (NsApp.isChangeCity) {
			province = Utils.dealAddress(NsApp.province);
			if (righttv != null) {
				righttv.setText(NsApp.province);
			}
			initTypePageData(false);
		}
		// Cleared on every resume so that a city change triggers at most one reload.
		NsApp.isChangeCity = false;
	}

	private void initForHeadView(View headTab) {// 设置头部的城市选择栏
		RelativeLayout layout = (RelativeLayout) headTab
				.findViewById(R.id.group_layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against clicks after the fragment has been detached from its activity.
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							SubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",
							SelectCityAnchorFragment.class);
					startActivity(intent);
				}
			}
		});
		TextView groupTitle = (TextView) headTab.findViewById(R.id.group_title);
		righttv = (TextView) headTab.findViewById(R.id.group_enter);
		groupTitle.setText("城市");
		// Falls back to a fixed city label when no province is known yet.
		if (NsApp.province == null) {
			righttv.setText("北京");
		} else {
			righttv.setText(NsApp.province);
		}
	}

	private void initTypePageData(final boolean pullToRefresh) {
		Logger.i("CityFragment", "城市id" + province);
		asyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("id", province);
		// The initial load and each refresh always restart from page 0.
		params.put("page", 0);
		asyncHttpClient.get("http://api.example/channel/main/city", params,
				new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

					@Override
					public void onStart() {
						super.onStart();
						Logger.i("CityFragment", "onStart");
						// For pull-to-refresh the pull header is the progress indicator, so the
						// overlay stays hidden; a plain load shows the overlay.
						if (pullToRefresh) {
							loadingView.setVisibility(View.GONE);
						} else {
							loadingView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							AnchorPositionInfo response) {
						handleMsg(true, pullToRefresh, response, 1);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AnchorPositionInfo response) {
						throwable.printStackTrace();
						handleMsg(false, pullToRefresh, response, 1);
					}

					@Override
					protected AnchorPositionInfo parseResponse(
							String rawJsonResponse, boolean isFailure) {
						// Returns null on malformed JSON, and that null is then delivered as a
						// successful response; the handlers read a null response as "keep
						// load-more enabled".
						Gson gson = new GsonBuilder().create();
						AnchorPositionInfo response = null;
						try {
							response = gson.fromJson(rawJsonResponse,
									AnchorPositionInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
						}
						return response;
					}
				});
	}

	private void getTypePageData(int page) {
		asyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("id", province);
		params.put("page", page);
		asyncHttpClient.get("http://api.example/channel/main/city", params,
				new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							AnchorPositionInfo response) {
						// The page fetch never comes from a pull gesture, so pullToRefresh is
						// always false here.
						handleMsg(true, false, response, 2);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AnchorPositionInfo response) {
						throwable.printStackTrace();
						handleMsg(false, false, response, 2);
					}

					@Override
					protected AnchorPositionInfo parseResponse(
							String rawJsonResponse, boolean isFailure) {
						Gson gson = new GsonBuilder().create();
						AnchorPositionInfo response = null;
						try {
							response = gson.fromJson(rawJsonResponse,
									AnchorPositionInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
						}
						return response;
					}

				});
	}

	private void handleMsg(boolean isSuccess, boolean pullToRefresh,
			AnchorPositionInfo response, int what) {
		// Null after onDestroy, so responses that arrive after the fragment is gone are dropped.
		if (handler == null) {
			return;
		}
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", isSuccess);
		bundle.putBoolean("pullToRefresh", pullToRefresh);
		// The response may be null after a parse failure, and it is stored as is.
		bundle.putSerializable("response", response);
		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The parent is read first so that the cached rootView can be detached, letting
		// onCreateView return it again without a parent conflict.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (asyncHttpClient != null) {
			// Cancels in-flight requests so that their callbacks do not update a view that is
			// being torn down.
			asyncHttpClient.cancelAllRequests(true);
		}
		if (ptrClassicFrameLayout != null) {
			// Drops any callbacks still queued on the pull layout's handler.
			ptrClassicFrameLayout.getHandler().removeCallbacksAndMessages(null);
		}
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Clearing queued messages and nulling the field makes handleMsg ignore any late
			// results.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void handleInitdataResponse(boolean isSuccess,
			boolean pullToRefresh, AnchorPositionInfo response) {
		if (isSuccess) {
			if (anchorList != null && anchorList.size() > 0) {
				anchorList.clear();
			}
			// Created once and bound to anchorList, so later clear and addAll calls are reflected
			// without a new adapter.
			if (typePageAdapter == null)
				typePageAdapter = new TypePageAdapter(
						getParentFragment().getActivity(), anchorList, false);
			boolean hasMore = true;
			if (response != null && response.getData() != null
					&& response.getData().size() > 0) {
				pageNum = 1;
				// For example, 20 items give hasMore true, while fewer give false so load-more
				// stops.
				if (response.getData().size() == numPerPage) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				anchorList.addAll(response.getData());
				listView.setAdapter(typePageAdapter);
			} else {
				// A null response (a parse failure) leaves load-more enabled for a retry, while an
				// empty data list ends paging.
				if (response == null) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				anchorList.addAll(new ArrayList<AnchorInfo>());
				listView.setAdapter(typePageAdapter);
			}
			if (!pullToRefresh) {
				loadingView.setVisibility(View.GONE);
			}
			if (ptrClassicFrameLayout != null) {
				ptrClassicFrameLayout.refreshComplete();
				// Both completion calls are needed so that neither the refresh header nor the
				// load-more footer stays in its busy state.
				ptrClassicFrameLayout.loadMoreComplete(hasMore);
			}
		} else {
			// On failure, a refresh only resets the pull layout, and a plain load only hides the
			// overlay; load-more stays enabled so the user can try again.
			if (pullToRefresh) {
				if (ptrClassicFrameLayout != null) {
					ptrClassicFrameLayout.refreshComplete();
					ptrClassicFrameLayout.loadMoreComplete(true);
				}
			} else {
				loadingView.setVisibility(View.GONE);
			}
			MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
		}

	}

	private void handleGetdataResponse(boolean isSuccessTemp,
			final AnchorPositionInfo response) {
		if (isSuccessTemp) {
			boolean hasMore = false;
			// Skips the append when the activity is gone, because runOnUiThread needs it.
			if (response != null && response.getData() != null
					&& response.getData().size() > 0 && getActivity() != null) {
				if (response.getData().size() == numPerPage) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				// The append runs in the posted runnable, but pageNum is advanced immediately, so
				// the next load-more targets the following page.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (typePageAdapter != null) {
							anchorList.addAll(response.getData());
							typePageAdapter.notifyDataSetChanged();
						}
					}
				});
				pageNum = pageNum + 1;
			} else {
				// Same rule as the initial load: null means retryable, and empty data means the
				// end of the list.
				if (response == null) {
					hasMore = true;
				} else {
					hasMore = false;
				}
			}
			if (ptrClassicFrameLayout != null) {
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(hasMore);
			}
		} else {
			// A failed page fetch leaves pageNum unchanged, so the next load-more retries the same
			// page.
			if (ptrClassicFrameLayout != null) {
				ptrClassicFrameLayout.refreshComplete();
				ptrClassicFrameLayout.loadMoreComplete(true);
			}
			MyToast.MakeToast(getActivity(), "网络连接超时,请重试");
		}

	}

	@Override
	public String getFragmentTag() {
		// Tag that identifies this page within the pager.
		return "首页同城";
	}

}
