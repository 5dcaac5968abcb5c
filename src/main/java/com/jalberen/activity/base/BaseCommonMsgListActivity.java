/*
 * Loads MessageBean lists by page number. getOutSiteData sends the page, the row count and the
 * subclass's requestType() as strings to a GET message-list call, then hands each outcome to the
 * base class handlers together with isPull.
 */
package com.jalberen.activity.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.bean.MessageBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseCommonMsgListActivity extends BaseListActivity<MessageBean> {

	private static final String TAG = "BaseCommonListActivity";
	private static final int DEFAULT_PAGE_SIZE = 10;

	@Override
	public BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateAdapter() {
		return onCreateCommonAdapter();
	}

	public abstract BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateCommonAdapter();

	public abstract String requestType();

	@Override
	protected boolean isResultInnerDeal() {
		return false;
	}


	@Override
	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}

	@Override
	public void getOutSiteData(final boolean isPull, int page, int rows) {

		// The numbers become strings by concatenation, so page 3 with rows 10 goes out as "3" and
		// "10". The request runs on the io scheduler and its callbacks on the main thread.
		addSubscription(ApiServiceFactory.createService(ApiService.class).getCommonMsgListDataForGet(page +
				"", rows + "",
				requestType()).observeOn(
				AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
				new HttpObserver.SimpleHttpObserver<BaseResultDataList<MessageBean>>(false) {
					@Override
					public void onException(String errorMsg) {
						super.onException(errorMsg);
						handException(isPull);
					}

					@Override
					public void onSuccess(BaseResultDataList<MessageBean> resultBean) {
						super.onSuccess(resultBean);
						// The final isPull parameter is captured by the observer, so every handler
						// gets the value the request was made with.
						handSuccess(isPull, resultBean.data);
					}

					@Override
					public void onDataError(BaseResultDataList<MessageBean> data, String errorCode) {
						super.onDataError(data, errorCode);
						handDataError(isPull);
					}
				}));


	}


}
