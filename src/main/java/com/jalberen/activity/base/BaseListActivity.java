/*
 * Base screen for a paged list: a SmartRefreshLayout wraps a RecyclerView whose BaseQuickAdapter
 * comes from the subclass, and pull-to-refresh reloads the first page while the adapter's
 * load-more fetches the next one. Each fetch goes either to a built-in request (GET or POST to
 * isRequestUrl() with paging and extra parameters) or to the subclass's getOutSiteData, chosen by
 * isResultInnerDeal(). Results come back through handSuccess, handDataError or handException,
 * which hide the dialog, stop the refresh animation and update the adapter. The shared pageNum
 * holds the next page to ask for: it is reset to the start page on every refresh and advanced
 * after each successful response.
 */
package com.jalberen.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.adapter.WrapContentLinearLayoutManager;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.net.NetUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 如果自定义的布局跟 frag_base_list 的 id 是一样的，可以直接使用，不用重写 initViews
 */
public abstract class BaseListActivity<T> extends BaseActivity {
    private static final String TAG = "BaseListActivity";
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int DEFAULT_START_PAGE_NUMBER = 1;
    /**
     * Created by onCreateAdapter() in initObjects; most wiring checks it for null, so a subclass
     * may return none, though then no listeners are attached and no data is shown.
     */
    protected BaseQuickAdapter<T, ? extends BaseViewHolder> mAdapter;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the page the next request will send, not the page last shown: with the defaults,
     * refresh sends 1 and success makes it 2, then load-more sends 2 and success makes it 3.
     */
    public int pageNum;
    public int pageSize;

    @Override
    protected void initObjects() {
        // Views are looked up again here, so a subclass layout only needs the ids refresh_layout
        // and rv_order_list, even if initViews is not called first.
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setRefreshHeader(getRefreshHeader());
        // Paging is handled by the adapter's own load-more, so the refresh layout's footer loading
        // stays off and this view only handles pull-down.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        mSmartRefreshLayout.setEnablePureScrollMode(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_order_list);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // The adapter must exist before setListener runs, because listeners are attached to it
        // only when it is non-null.
        mAdapter = onCreateAdapter();
        if (mAdapter != null) {
            mAdapter.setEnableLoadMore(isEnableLoadMore());
        }
        setListener();
        mRecyclerView.setAdapter(mAdapter);
        // Paging state is set before getFirstData, which sends these values for the first page.
        pageNum = getStartPageNumber();
        pageSize = getPageSize();
        mSmartRefreshLayout.setEnableRefresh(isEnableRefresh());
        //获取第一页数据
        getFirstData();
    }

    @Override
    public final int getContentLayoutResId() {
        // The value -1 means no custom layout, so the default frag_base_list is used; any other id
        // replaces it.
        return getCustomContentLayoutResId() == -1 ? R.layout.frag_base_list : getCustomContentLayoutResId();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initViews() {
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_order_list);
    }

    @Override
    public void setListener() {
        if (null != mSmartRefreshLayout) {
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (mAdapter != null) {
                        // Load-more is paused while the list reloads so a next-page request can't
                        // append to data that is being replaced; handSuccess turns it back on.
                        mAdapter.setEnableLoadMore(false);
                    }
                    if (NetUtil.isUnConnected()) {
                        finishRefresh();
                        // Code 0 for the error view is the one used when there is no network;
                        // codes 1 and 2 are used for an empty result and a failed request.
                        mAdapter.setEmptyView(getBaseDefaultErrorView(0));
                        return;
                    }
                    //先判断是内部还是外部调取的数据  如果是true 内部
                    if (isResultInnerDeal()) {
                        DriverLogUtils.e(TAG, "-----数据来源于内部----");
                        if (TextUtils.isEmpty(isRequestUrl())) {
                            ToastUtil.toast("请求url为空");
                            finishRefresh();
                            DriverLogUtils.e(TAG, "-----请求url为空----");
                            return;
                        }
                        // A refresh always starts again from the start page, whatever load-more
                        // had reached.
                        pageNum = getStartPageNumber();
                        pageSize = getPageSize();
                        //刷新时  页数恢复  默认为 1
                        getInnerDatas(true, pageNum, pageSize);
                    } else {
                        DriverLogUtils.e(TAG, "-----数据来源于外部----");
                        //刷新时  页数恢复  默认为 1
                        pageNum = getStartPageNumber();
                        pageSize = getPageSize();
                        getOutSiteData(true, pageNum, pageSize);
                    }
                }
            });
        }
        //子控件点击事件
        if (mAdapter != null) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseListActivity.this.onItemChildClick(adapter, view, position);
                }
            });

            //Item点击事件
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The clicked row's item is taken from the adapter by position and passed to
                    // the subclass, so subclasses get the data and not the view.
                    BaseListActivity.this.onItemClick((T) adapter.getItem(position));
                }

            });
            //子控件长按
            mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    return BaseListActivity.this.onItemChildLongClick(adapter, view, position);
                }
            });

            //Item长按事件
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    return BaseListActivity.this.onItemLongClick((T) adapter.getItem(position));
                }
            });
            //上拉加载
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {

                    //先判断是内部还是外部调取的数据  如果是true 内部
                    if (isResultInnerDeal()) {
                        DriverLogUtils.e(TAG, "-----数据来源于内部----");
                        // An empty URL stops the load without sending anything; finishRefresh does
                        // nothing here unless a pull-down refresh is also in progress.
                        if (TextUtils.isEmpty(isRequestUrl())) {
                            finishRefresh();
                            ToastUtil.toast("请求url为空");
                            DriverLogUtils.e(TAG, "-----请求url为空----");
                            return;
                        }
                        //上拉加载  页码加一
                        //在请求成功后++ pageNum；
                        getInnerDatas(false, pageNum, pageSize = getPageSize());
                    } else {
                        DriverLogUtils.e(TAG, "-----数据来源于外部----");
                        //上拉加载  页码加一
                        //在请求成功后++ pageNum；
                        getOutSiteData(false, pageNum, pageSize = getPageSize());
                    }
                }
            }, mRecyclerView);

        }
    }

    /**
     * Loads the first page when the screen opens, and again from onErrorAction.
     */
    protected void getFirstData() {
        if (NetUtil.isUnConnected()) {
            mAdapter.setEmptyView(getBaseDefaultErrorView(0));
            return;
        }

        if (isEnableRefresh()) {
            // With auto-refresh, the refresh animation starts and its listener makes the request,
            // so the dialog below and the direct request are skipped.
            if (isAutoRefresh()) {
                mSmartRefreshLayout.autoRefresh();
                return;
            }
        }
        // The dialog is hidden in every shared result handler, so a getOutSiteData implementation
        // must also reach one of them.
        showDialog();
        if (isResultInnerDeal()) {
            DriverLogUtils.e(TAG, "-----数据来源于内部----");
            if (TextUtils.isEmpty(isRequestUrl())) {
                ToastUtil.toast("请求url为空");
                finishRefresh();
                DriverLogUtils.e(TAG, "-----请求url为空----");
                return;
            }
            pageNum = getStartPageNumber();
            pageSize = getPageSize();
            getInnerDatas(true, pageNum, pageSize);
        } else {
            DriverLogUtils.e(TAG, "-----数据来源于外部----");
            pageNum = getStartPageNumber();
            pageSize = getPageSize();
            getOutSiteData(true, pageNum, pageSize);
        }

    }

    /**
     * @param isPull ： true 下拉刷新  false ： 上拉加载 。。。。
     */
    private void getInnerDatas(final boolean isPull, int pageNum, int pageSize) {

        Map<String, String> requestParams = new HashMap<>();

        // A custom key pair must have exactly two entries: index 0 names the page-number parameter
        // and index 1 the page-size parameter. Any other length falls back to the default keys,
        // and if isUseDefaultKey() is false no paging parameters are sent at all.
        if (changePageParam() != null && changePageParam().length == 2) {
            DriverLogUtils.e(TAG, "-----自定义的pageNumber 和 pageSize--key--" + changePageParam()[0] + "----" + changePageParam()[1]);
            requestParams.put(changePageParam()[0], String.valueOf(pageNum));
            requestParams.put(changePageParam()[1], String.valueOf(pageSize));
        } else {
            if (isUseDefaultKey()) {
                requestParams.put("pageNumber", String.valueOf(pageNum));
                requestParams.put("pageSize", String.valueOf(pageSize));
            }
        }

        //其他参数 由子类实现
        if (requestOtherParam() != null) {
            for (Map.Entry<String, String> entry : requestOtherParam().entrySet()) {
                DriverLogUtils.e(TAG, "-----额外传递过来的参数-key---" + entry.getKey() + "--value--" + entry.getValue());
            }
            // Extra parameters are added last, so one that reuses a paging key replaces the page
            // value set above.
            requestParams.putAll(requestOtherParam());
        }

        if (isRequestFromGet()) {
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // handlers may update the adapter directly; the subscription is handed to
            // addSubscription.
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForGet(isRequestUrl(), requestParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {

                        @Override
                        public void onException(String msgTip) {
                            super.onException(msgTip);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<Object> baseResultDataList) {
                            super.onSuccess(baseResultDataList);
                            // The response body is typed with Object and cast to List<T> without a
                            // check, so the element type is whatever the response parsing
                            // produced.
                            handSuccess(isPull, (List<T>) baseResultDataList.data);
                        }

                        @Override
                        public void onDataError(BaseResultDataList<Object> baseResultDataList, String msgTip) {
                            super.onDataError(baseResultDataList, msgTip);
                            handDataError(isPull);
                        }
                    }));
        } else {
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForPost(isRequestUrl(), requestParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {

                        @Override
                        public void onException(String msgTip) {
                            super.onException(msgTip);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<Object> baseResultDataList) {
                            super.onSuccess(baseResultDataList);
                            handSuccess(isPull, (List<T>) baseResultDataList.data);
                        }

                        @Override
                        public void onDataError(BaseResultDataList<Object> baseResultDataList, String msgTip) {
                            super.onDataError(baseResultDataList, msgTip);
                            handDataError(isPull);
                        }
                    }));
        }
    }

    @Override
    protected void onErrorAction() {
        super.onErrorAction();
        // Retrying after an error reruns the whole first-page load, including the network check
        // and auto-refresh.
        getFirstData();
    }

    protected void handSuccess(boolean isPull, List<T> list) {
        hideDialog();
        // A null list counts as size 0 and shows the empty view on refresh. With page size 10: 0
        // items on load-more ends loading; 7 items are appended and loading ends; 10 are appended
        // and loading may continue.
        int size = list == null ? 0 : list.size();
        DriverLogUtils.e(TAG, "response====size===" + size + "====isPull===" + isPull + "-----pageNum======" + pageNum + "===pageSize===" + pageSize);
        if (null != mAdapter) {
            if (isPull) {
                finishRefresh();
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                mAdapter.setNewData(list);
                if (isDisableLoadMoreIfNotFullPage()) {
                    mAdapter.disableLoadMoreIfNotFullPage();
                }
                if (size == 0) {
                    // The subclass's own empty layout is used if it gives one; otherwise the
                    // default view with code 1 is shown.
                    mAdapter.setEmptyView(getCustomEmptyDataLayout() == null ? getBaseDefaultErrorView(1) : getCustomEmptyDataLayout());
                } else if (size < getPageSize()) {
                    mAdapter.loadMoreEnd();
                } else if (size == getPageSize()) {
                    mAdapter.loadMoreComplete();
                }
            } else {
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                if (size == 0) {
                    mAdapter.loadMoreEnd();
                } else if (size < getPageSize()) {
                    mAdapter.addData(list);
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                }
            }
            //请求成功后 获取的页码增加一
            pageNum++;
        }
    }

    /**
     * Same flow as the other handSuccess, but responseTotalNum, not the list's size, decides
     * between empty view, end of data and more to load, while the list given is still what is
     * shown or appended.
     */
    protected void handSuccess(boolean isPull, List<T> list, int responseTotalNum) {
        hideDialog();
        int size = list == null ? 0 : list.size();
        DriverLogUtils.e(TAG, "response====size===" + size + "====isPull===" + isPull + "-----pageNum======" + pageNum + "===pageSize===" + pageSize);
        if (null != mAdapter) {
            if (isPull) {
                finishRefresh();
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                mAdapter.setNewData(list);
                if (isDisableLoadMoreIfNotFullPage()) {
                    mAdapter.disableLoadMoreIfNotFullPage();
                }
                if (responseTotalNum == 0) {
                    mAdapter.setEmptyView(getCustomEmptyDataLayout() == null ? getBaseDefaultErrorView(1) : getCustomEmptyDataLayout());
                } else if (responseTotalNum < getPageSize()) {
                    mAdapter.loadMoreEnd();
                } else if (responseTotalNum == getPageSize()) {
                    mAdapter.loadMoreComplete();
                }
            } else {
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                if (responseTotalNum == 0) {
                    mAdapter.loadMoreEnd();
                } else if (responseTotalNum < getPageSize()) {
                    mAdapter.addData(list);
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                }
            }
            // Advanced after every successful response, even when responseTotalNum is 0.
            pageNum++;
        }
    }

    protected void handDataError(boolean isPull) {
        hideDialog();
        if (isPull) {
            finishRefresh();
            if (mAdapter != null) {
                mAdapter.setEmptyView(getBaseDefaultErrorView(2));
            }

        } else {
            if (mAdapter != null) {
                // A data error during load-more ends loading, so no further pages are requested
                // until the next refresh.
                mAdapter.loadMoreEnd();
            }
        }
    }

    protected void handException(boolean isPull) {
        hideDialog();
        if (isPull) {
            finishRefresh();
            if (mAdapter != null) {
                mAdapter.setEmptyView(getBaseDefaultErrorView(2));
            }
        } else {
            if (mAdapter != null) {
                // A failed request during load-more is marked as failed rather than ended, unlike
                // a data error, which ends loading.
                mAdapter.loadMoreFail();
            }
        }
    }

    private void finishRefresh() {
        // Only stops a refresh that is running, so result handlers can call it after a
        // dialog-driven first load or a load-more without side effects.
        if (mSmartRefreshLayout != null && mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    protected RefreshHeader getRefreshHeader() {
        // The default pull-down header; subclasses may return a different RefreshHeader, which
        // initObjects installs before anything else.
        return new MaterialHeader(this);
    }

    protected int getCurrentPageNumber() {
        // Because pageNum moves forward after each success, this returns the next page to request:
        // after the first page has loaded with the defaults it is 2.
        return pageNum;
    }

    protected void addHeaderView(View headerView) {
        if (null != mAdapter) {
            mAdapter.addHeaderView(headerView);
        }
    }

    protected void addFooterView(View footerView) {
        if (null != mAdapter) {
            mAdapter.addFooterView(footerView);
        }
    }

    protected void removeAllHeaderView() {
        if (null != mAdapter) {
            mAdapter.removeAllHeaderView();
        }
    }

    protected void removeAllFooterView() {
        if (null != mAdapter) {
            mAdapter.removeAllFooterView();
        }
    }


    protected boolean isUseDefaultKey() {
        // Used only when changePageParam() gives no valid two-key pair; returning false sends the
        // built-in request with no paging parameters.
        return true;
    }

    protected boolean isResultInnerDeal() {
        // true routes every load through the built-in request to isRequestUrl(); the default false
        // hands every load to getOutSiteData.
        return false;
    }

    protected boolean isRequestFromGet() {
        // Picks getListDataForGet over getListDataForPost for the built-in request; both receive
        // the same parameter map.
        return false;
    }

    protected String isRequestUrl() {
        // Read only when isResultInnerDeal() is true; an empty value aborts each built-in load
        // with a toast.
        return "";
    }

    protected Map<String, String> requestOtherParam() {
        return null;
    }

    protected String[] changePageParam() {
        return null;
    }

    protected int getCustomContentLayoutResId() {
        return -1;
    }

    protected View getCustomEmptyDataLayout() {
        return null;
    }

    protected boolean isDisableLoadMoreIfNotFullPage() {
        // When true, a freshly refreshed list that does not fill the RecyclerView has load-more
        // disabled by the adapter, so a short first page never asks for another.
        return true;
    }

    protected boolean isEnableRefresh() {
        return true;
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    protected boolean isAutoRefresh() {
        return true;
    }

    protected int getStartPageNumber() {
        // Used to reset pageNum on every refresh and on the first load.
        return DEFAULT_START_PAGE_NUMBER;
    }

    protected int getPageSize() {
        // Read on every request and compared with each response's size to decide whether more
        // pages exist, so a subclass should return the same value every time.
        return DEFAULT_PAGE_SIZE;
    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The default true reports long presses as consumed; the same holds for onItemLongClick
        // below.
        return true;
    }

    protected void onItemClick(T item) {
    }

    protected boolean onItemLongClick(T item) {
        return true;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new WrapContentLinearLayoutManager(this);
    }

    public abstract BaseQuickAdapter<T, ? extends BaseViewHolder> onCreateAdapter();

    /**
     * Called instead of the built-in request when isResultInnerDeal() is false, with the same
     * pageNum and page size rules. Results reach the list only through handSuccess, handDataError
     * or handException with the same isPull, which also hide the dialog, stop refreshing and move
     * pageNum forward.
     */
    public abstract void getOutSiteData(boolean isPull, int currentPage, int limitNum);

    @Override
    public void parseBundle(Bundle bundle) {

    }
}
