/*
 * Loads pages of CommonListItemBean items from a subclass-supplied URL and parameters, sending GET
 * or POST depending on isRequestFromGet(). getOutSiteData merges the subclass parameters into a
 * new map and sends them with a feed-id cursor. It hands each outcome to the list base class
 * through handSuccess, handException or handDataError. mFeedId carries the cursor between calls:
 * after each success it becomes the fid of the last item in the adapter, so the next load-more
 * continues from there, while a pull sends an empty cursor.
 */
package com.jalberen.fragment.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用列表数据展示
 *
 */

public abstract class BaseCommonListFragment extends BaseListFragment<CommonListItemBean> {

    private static final String TAG = "BaseCommonListActivity";

    /**
     * Paging cursor, the fid of the last loaded item; an empty string means start from the first
     * page.
     */
    protected String mFeedId = "";

    private static final int DEFAULT_PAGE_SIZE = 10;

    @Override
    protected int getPageSize() {
        // Fixed page size of 10 reported to the list base class.
        return DEFAULT_PAGE_SIZE;
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateAdapter() {
        return onCreateCommonAdapter();
    }

    @Override
    protected boolean isResultInnerDeal() {
        return false;
    }

    @Override
    protected String isRequestUrl() {
        return requestUrl();
    }

    @Override
    protected Map<String, String> requestOtherParam() {
        return requestParam();
    }


    @Override
    public void getOutSiteData(final boolean isPull, int pageNum, int pageSize) {
        // Subclass parameters are copied into this fresh map; requestOtherParam() is called
        // separately for the null check, the log and the copy.
        Map<String, String> mapUrl = new HashMap<>();
        if (requestOtherParam() != null) {
            Set<Map.Entry<String, String>> entries = requestOtherParam().entrySet();
            for (Map.Entry<String, String> entry : entries) {
                DriverLogUtils.e(TAG, "-----额外传递过来的参数-key---" + entry.getKey() + "--value--" + entry.getValue());
            }
            mapUrl.putAll(requestOtherParam());
        }
        // A pull restarts from the beginning, so the request is built with an empty cursor;
        // mFeedId is cleared once the pull succeeds.
        final String feedId = isPull ? "" : mFeedId;
        // The two branches differ only in the service method used; their callbacks are identical.
        if (isRequestFromGet()) {
            // Network work runs on the IO scheduler and the callbacks on the main thread, where
            // the adapter is read.
            addSubscription(ApiServiceFactory.createService(ApiService.class)
                    .getCommonListDataForGet(isRequestUrl()
                            , feedId
                            , mapUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<CommonListItemBean>>(false) {
                        @Override
                        public void onException(String exception) {
                            super.onException(exception);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<CommonListItemBean> result) {
                            super.onSuccess(result);
                            List<CommonListItemBean> data = result.data;
                            handSuccess(isPull, data);
                            // Clears the cursor after a pull; it is set again below if the adapter
                            // has items.
                            if (isPull) {
                                mFeedId = "";
                            }
                            // Example: after two pages the adapter holds 20 items, so item 19's
                            // fid becomes the next cursor; if the adapter is empty the cursor
                            // stays as it was.
                            if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0
                                    && mAdapter.getItem(mAdapter.getData().size() - 1) != null) {
                                mFeedId = mAdapter.getItem(mAdapter.getData().size() - 1).fid;
                                DriverLogUtils.e(TAG, "mFeedId=====" + mFeedId);
                            }
                        }

                        @Override
                        public void onDataError(BaseResultDataList<CommonListItemBean> result, String msg) {
                            super.onDataError(result, msg);
                            handDataError(isPull);
                        }
                    }));
        } else {
            // Same flow as the GET branch, sent through the POST service method.
            addSubscription(ApiServiceFactory.createService(ApiService.class)
                    .getCommonListDataForPost(isRequestUrl()
                            , feedId
                            , mapUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<CommonListItemBean>>(false) {
                        @Override
                        public void onException(String exception) {
                            super.onException(exception);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<CommonListItemBean> result) {
                            super.onSuccess(result);
                            List<CommonListItemBean> data = result.data;
                            handSuccess(isPull, data);
                            if (isPull) {
                                mFeedId = "";
                            }
                            if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0
                                    && mAdapter.getItem(mAdapter.getData().size() - 1) != null) {
                                mFeedId = mAdapter.getItem(mAdapter.getData().size() - 1).fid;
                                DriverLogUtils.e(TAG, "mFeedId=====" + mFeedId);
                            }

                        }

                        @Override
                        public void onDataError(BaseResultDataList<CommonListItemBean> result, String msg) {
                            super.onDataError(result, msg);
                            handDataError(isPull);
                        }
                    }));
        }

    }


    /**
     * Supplies the adapter that onCreateAdapter returns to the list base class.
     */
    public abstract BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter();

    /**
     * 请求url
     */
    public abstract String requestUrl();

    /**
     * 参数
     */
    public abstract Map<String, String> requestParam();


}
