/*
 * Loads a feed-style list of CommonListItemBean pages from a URL and parameters supplied by the
 * subclass, paging by a cursor rather than by page number. getOutSiteData merges the subclass
 * parameters, chooses a GET or POST call through isRequestFromGet, and routes each outcome to the
 * base class's handSuccess, handException or handDataError. Calls share the cursor mFeedId: each
 * successful load resets it to the fid of the adapter's last item, so the next load-more continues
 * from there.
 */
package com.jalberen.activity.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseCommonListActivity extends BaseListActivity<CommonListItemBean> {

	private static final String TAG = "BaseCommonListActivity";
	private static final int DEFAULT_PAGE_SIZE = 10;

	/**
	 * Cursor for the next load-more: the fid of the last item shown after the latest successful
	 * load, or empty before any item has loaded.
	 */
	protected String mFeedId = "";

	@Override
	public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateAdapter() {
		return onCreateCommonAdapter();
	}

	public abstract BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter();

	@Override
	protected boolean isResultInnerDeal() {
		return false;
	}

	public abstract String requestUrl();

	public abstract Map<String, String> requestParam();

	@Override
	protected String isRequestUrl() {
		return requestUrl();
	}

	@Override
	protected Map<String, String> requestOtherParam() {
		return requestParam();
	}

	@Override
	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}

	@Override
	public void getOutSiteData(final boolean isPull, int page, int rows) {
		Map<String, String> map = new HashMap<>();
		// A null result from requestParam() just sends no extra parameters. Its entries are copied
		// into a new HashMap, so the request never uses the subclass's own map object.
		if (requestOtherParam() != null) {
			for (Map.Entry<String, String> entry : requestOtherParam().entrySet()) {
				DriverLogUtils.e(TAG, "-----额外传递过来的参数-key---" + entry.getKey() + "--value--" + entry.getValue());
			}
			map.putAll(requestOtherParam());
		}
		// Pull-to-refresh starts again from the newest items, so it asks with an empty cursor;
		// mFeedId is cleared once the pull succeeds.
		final String feedId = isPull ? "" : mFeedId;
		if (isRequestFromGet()) {
			// The request runs on the io scheduler and its callbacks arrive on the Android main
			// thread, which is what lets onSuccess read mAdapter directly.
			addSubscription(ApiServiceFactory.createService(ApiService.class).getCommonListDataForGet(isRequestUrl(), feedId
			, map).observeOn(
					AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
					new HttpObserver.SimpleHttpObserver<BaseResultDataList<CommonListItemBean>>(false) {
						@Override
						public void onException(String errorMsg) {
							super.onException(errorMsg);
							handException(isPull);
						}

						@Override
						public void onSuccess(BaseResultDataList<CommonListItemBean> resultBean) {
							super.onSuccess(resultBean);
							handSuccess(isPull, resultBean.data);
							if (isPull) {
								mFeedId = "";
							}

							// The cursor is read after handSuccess, so it comes from the adapter
							// as it stands once the result is handled. With 20 items it becomes
							// the fid of the item at index 19. If the list is empty or the last
							// item is null, mFeedId keeps its earlier value, which after a pull is
							// the empty string.
							if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0 && mAdapter
									.getItem(mAdapter.getData()
									.size() - 1) != null) {
								mFeedId = mAdapter.getItem(mAdapter.getData().size() - 1).fid;
								DriverLogUtils.e(TAG, "mFeedId=====" + mFeedId);
							}
						}

						@Override
						public void onDataError(BaseResultDataList<CommonListItemBean> data, String errorCode) {
							super.onDataError(data, errorCode);
							handDataError(isPull);
						}
					}));
		} else {
			//fid-起始动态fid。如果为空，从最新动态开始获取
			addSubscription(ApiServiceFactory.createService(ApiService.class).getCommonListDataForPost(isRequestUrl(), feedId
			, map).observeOn(
					AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
					new HttpObserver.SimpleHttpObserver<BaseResultDataList<CommonListItemBean>>(false) {
						@Override
						public void onException(String errorMsg) {
							super.onException(errorMsg);
							handException(isPull);
						}

						@Override
						public void onSuccess(BaseResultDataList<CommonListItemBean> resultBean) {
							super.onSuccess(resultBean);
							handSuccess(isPull, resultBean.data);
							if (isPull) {
								mFeedId = "";
							}
							// Same cursor update as the GET branch, so both request methods page
							// the same way.
							if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0 && mAdapter
									.getItem(mAdapter.getData()
									.size() - 1) != null) {
								mFeedId = mAdapter.getItem(mAdapter.getData().size() - 1).fid;
								DriverLogUtils.e(TAG, "mFeedId=====" + mFeedId);
							}
						}

						@Override
						public void onDataError(BaseResultDataList<CommonListItemBean> data, String errorCode) {
							super.onDataError(data, errorCode);
							handDataError(isPull);
						}
					}));
		}
	}


}
