/*
 * Shows one typed list in a RecyclerView inside a SmartRefreshLayout and pages through it. Pages
 * are fetched either by this class's own GET or POST request or by a subclass's getOutSiteData.
 * initContentView wires the views, adapter and listeners, then either loads at once or leaves the
 * first load to onLazyInitView; both routes end in getFirstData. The first load, pull-to-refresh
 * and load-more share the pageNum and pageSize fields and pass an isPull flag to getInnerDatas or
 * getOutSiteData. Results return through handSuccess, handDataError or handException, which stop
 * the refresh spinner, replace or append adapter data, set the load-more footer state and advance
 * pageNum after a success.
 */
package com.jalberen.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.adapter.WrapContentLinearLayoutManager;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.inf.LazyListener;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.net.NetUtil;
import com.jalberen.view.VisibleDelegate;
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
 * ================================================
 * 实体类基于BaseResultDataList的单一类型列表数据加载的基类 T为数据实体类对象
 */

public abstract class BaseListFragment<T> extends BaseFragment implements LazyListener {
    private static final String TAG = "BaseListFragment";
    /**
     * Next page to request. It is reset to getStartPageNumber on every first load or refresh and
     * raised by one after each handled success while an adapter exists, so after page 1 is
     * refreshed a load-more asks for page 2.
     */
    public int pageNum;
    /**
     * Page size sent with each request; it is read again from getPageSize before every request
     * rather than kept from setup.
     */
    public int pageSize;

    private static final int DEFAULT_START_PAGE_NUMBER = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Built by onCreateAdapter in initContentView and possibly null; most methods here check for
     * null before using it.
     */
    protected BaseQuickAdapter<T, ? extends BaseViewHolder> mAdapter;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;

    /**
     * 父类基础frag的布局为包含一个id为refresh_layout的SmartRefreshLayout
     * SmartRefreshLayout包含一个的RecyclerView
     * id为 rv_order_list
     *
     * @return 布局文件id
     */
    @Override
    protected int getLayoutId() {
        // The default frag_base_list is replaced only when getCustomContentLayoutResId returns
        // something other than -1; a replacement layout still needs the refresh_layout and
        // rv_order_list ids, since initContentView looks the views up by them and casts them.
        return getCustomContentLayoutResId() == -1 ? R.layout.frag_base_list : getCustomContentLayoutResId();
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState, LayoutInflater inflater) {
        mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setRefreshHeader(getRefreshHeader());
        // Load-more on the refresh layout itself stays off; paging uses the adapter's load-more
        // footer instead, controlled by isEnableLoadMore.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(true);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        mSmartRefreshLayout.setEnablePureScrollMode(false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_order_list);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // The adapter must exist before setListener runs, because adapter listeners, including
        // load-more, are attached only when it is non-null.
        mAdapter = onCreateAdapter();
        if (mAdapter != null)
            mAdapter.setEnableLoadMore(isEnableLoadMore());
        setListener();
        mRecyclerView.setAdapter(mAdapter);
        // Paging state is set up before any request; every first-load and refresh path resets it
        // to the same values again before sending.
        pageNum = getStartPageNumber();
        pageSize = getPageSize();
        mSmartRefreshLayout.setEnableRefresh(isEnableRefresh());
        // Loads here only when lazy loading is off; otherwise onLazyInitView calls getFirstData
        // later, so with a constant isLazyLoad exactly one of the two starts the first load.
        if (!isLazyLoad()) {
            getFirstData();
        }
    }

    /**
     * 获取默认请求的页面数据开始为值
     *
     * @return 开始的页码 默认为 1
     */
    protected int getStartPageNumber() {
        return DEFAULT_START_PAGE_NUMBER;
    }

    /**
     * 获取页面数据数量
     *
     * @return 页面数量 response的时候 根据此pageSize 判断是否disable loadmore操作 默认为10
     */
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }


    /**
     * Registers the pull-to-refresh handler and forwards adapter click, long-click and load-more
     * events to the overridable hooks further down. The load-more listener is added only if
     * isEnableLoadMore is true at the moment this runs.
     */
    private void setListener() {
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Footer load-more is switched off while a refresh runs so a page request
                    // cannot start alongside it; handSuccess turns it back on according to
                    // isEnableLoadMore.
                    if (mAdapter != null)
                        mAdapter.setEnableLoadMore(false);
                    // With no network, the spinner is stopped and the base error view with code 0
                    // replaces the list, and no request is made.
                    if (NetUtil.isUnConnected()) {
                        finishRefresh();
                        mAdapter.setEmptyView(getBaseDefaultErrorView(0));
                    } else {
                        if (isResultInnerDeal()) {
                            DriverLogUtils.e(TAG, "-----数据来源于内部----");
                            // Inner loading needs a URL from isRequestUrl; an empty one only shows
                            // a toast and stops the spinner, and the server is never called.
                            if (TextUtils.isEmpty(isRequestUrl())) {
                                ToastUtil.toast("请求url为空");
                                finishRefresh();
                                DriverLogUtils.e(TAG, "-----请求url为空----");
                            } else {
                                // A refresh always restarts from the first page, discarding
                                // whatever pageNum load-more had reached.
                                pageNum = getStartPageNumber();
                                pageSize = getPageSize();
                                getInnerDatas(true, pageNum, pageSize);
                            }
                        } else {
                            DriverLogUtils.e(TAG, "-----数据来源于外部----");
                            pageNum = getStartPageNumber();
                            pageSize = getPageSize();
                            getOutSiteData(true, pageNum, pageSize);
                        }
                    }

                }
            });

        if (mAdapter != null) {
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseListFragment.this.onItemChildClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Both click hooks fire for one click, the typed item hook first and then the
                    // raw adapter hook; the item is cast unchecked to T.
                    BaseListFragment.this.onItemClick((T)adapter.getItem(position));
                    BaseListFragment.this.onItemClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // The hook's result is returned to the adapter as whether the long click was
                    // consumed.
                    return BaseListFragment.this.onItemChildLongClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the typed hook handles item long clicks; its result decides whether the
                    // event is consumed.
                    return BaseListFragment.this.onItemLongClick((T)adapter.getItem(position));
                }
            });

            if (isEnableLoadMore()) {
                // Load-more keeps the current pageNum, already advanced by handSuccess after the
                // previous page, and only re-reads pageSize inline before sending.
                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        if (isResultInnerDeal()) {
                            DriverLogUtils.e(TAG, "-----数据来源于内部----");
                            if (TextUtils.isEmpty(isRequestUrl())) {
                                finishRefresh();
                                ToastUtil.toast("请求url为空");
                                DriverLogUtils.e(TAG, "-----请求url为空----");
                            } else {
                                getInnerDatas(false, pageNum, pageSize = getPageSize());
                            }
                        } else {
                            DriverLogUtils.e(TAG, "-----数据来源于外部----");
                            getOutSiteData(false, pageNum, pageSize = getPageSize());
                        }

                    }
                }, mRecyclerView);

            }

        }
    }

    /**
     * 获取第一次进入的数据
     */
    protected void getFirstData() {
        // Also re-run by onErrorAction. Offline, it shows the error view with code 0 and sends
        // nothing.
        if (NetUtil.isUnConnected()) {
            mAdapter.setEmptyView(getBaseDefaultErrorView(0));
        } else {
            // With refresh and auto refresh both on, autoRefresh shows the spinner and the
            // OnRefreshListener from setListener issues the request, so no dialog is shown;
            // otherwise a dialog is shown and the request is sent directly.
            if (isEnableRefresh() && isAutoRefresh()) {
                mSmartRefreshLayout.autoRefresh();
            } else {
                // The dialog is hidden again by hideDialog at the start of handSuccess,
                // handDataError and handException.
                showDialog();
                if (isResultInnerDeal()) {
                    DriverLogUtils.e(TAG, "-----数据来源于内部----");
                    if (TextUtils.isEmpty(isRequestUrl())) {
                        ToastUtil.toast("请求url为空");
                        finishRefresh();
                        DriverLogUtils.e(TAG, "-----请求url为空----");
                    } else {
                        pageNum = getStartPageNumber();
                        pageSize = getPageSize();
                        getInnerDatas(true, pageNum, pageSize);
                    }
                } else {
                    DriverLogUtils.e(TAG, "-----数据来源于外部----");
                    pageNum = getStartPageNumber();
                    pageSize = getPageSize();
                    getOutSiteData(true, pageNum, pageSize);
                }
            }
        }

    }

    /**
     * 获取实体类数据数组
     *
     * @param isPull     true 刷新 false loadmore
     * @param pageNumber 请求页码
     * @param pageSize   分页大小通常10 20 50 看后台返回 默认为 10
     */
    public abstract void getOutSiteData(boolean isPull, final int pageNumber, final int pageSize);

    /**
     * 内部处理
     *
     * @param isPull     true 刷新 false loadmore
     * @param pageNumber 请求页码
     * @param pageSize   分页大小通常10 20 50 看后台返回 默认为 10
     */
    private void getInnerDatas(final boolean isPull, int pageNumber, int pageSize) {
        // Builds the request parameters and sends them to isRequestUrl by GET or POST. The parsed
        // list goes to handSuccess and failures go to handDataError or handException, each with
        // the same isPull flag.
        Map<String, String> map = new HashMap<>();
        // Custom key names apply only when changePageParam returns exactly two entries, index 0
        // for page number and 1 for page size; for example {"page", "rows"} with page 2 and size
        // 10 yields page=2 and rows=10. Otherwise the default keys are used if isUseDefaultKey is
        // true, and if not, no paging parameters are sent.
        if (changePageParam() != null && changePageParam().length == 2) {
            DriverLogUtils.e(TAG, "-----自定义的pageNumber 和 pageSize" + "--key--" + changePageParam()[0] + "----" + changePageParam()[1]);
            map.put(changePageParam()[0], String.valueOf(pageNumber));
            map.put(changePageParam()[1], String.valueOf(pageSize));
        } else if (isUseDefaultKey()) {
            map.put("pageNumber", String.valueOf(pageNumber));
            map.put("pageSize", String.valueOf(pageSize));
        }
        // Extra parameters go in last through putAll, so a key equal to a paging key overrides the
        // page value put above. requestOtherParam is called again for each use.
        if (requestOtherParam() != null) {
            for (Map.Entry<String, String> param : requestOtherParam().entrySet()) {
                DriverLogUtils.e(TAG, "-----额外传递过来的参数" + "-key---" + param.getKey() + "--value--" + param.getValue());
            }
            map.putAll(requestOtherParam());
        }

        // Both branches send the same map and handle results the same way; only the ApiService
        // method differs.
        if (isRequestFromGet()) {
            // Work is subscribed on the io scheduler and observed on the Android main thread, so
            // the hand* methods run where they can update views.
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForGet(isRequestUrl(), map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {

                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<Object> response) {
                            super.onSuccess(response);
                            // response.data is cast unchecked to List<T>; no element conversion
                            // happens here, so T must match what the response parsing produced.
                            handSuccess(isPull, (List<T>) response.data);
                        }

                        @Override
                        public void onDataError(BaseResultDataList<Object> response, String msg) {
                            super.onDataError(response, msg);
                            handDataError(isPull);
                        }
                    }));
        } else {
            // POST variant with the same three callbacks as the GET branch.
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForPost(isRequestUrl(), map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {

                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            handException(isPull);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<Object> response) {
                            super.onSuccess(response);
                            handSuccess(isPull, (List<T>) response.data);
                        }

                        @Override
                        public void onDataError(BaseResultDataList<Object> response, String msg) {
                            super.onDataError(response, msg);
                            handDataError(isPull);
                        }
                    }));

        }

    }

    /**
     * 请求成功 的统一逻辑处理
     *
     * @param isPull   true 刷新 false loadmore
     * @param response 实体类数组
     */
    protected void handSuccess(boolean isPull, List<T> response) {
        hideDialog();
        // A null list counts as size 0 and takes the same branches as an empty one.
        int size = response == null ? 0 : response.size();
        DriverLogUtils.e(TAG, "response====size===" + size + "====isPull===" + isPull + "-----pageNum======" + pageNum + "===pageSize===" + pageSize);
        if (mAdapter != null) {
            // On refresh the list is replaced, and its size then sets the footer. With page size
            // 10, 0 items show the custom empty view or the base view with code 1, 7 items end
            // load-more, and exactly 10 leave it open; more than 10 matches none of these
            // branches.
            if (isPull) {
                finishRefresh();
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                mAdapter.setNewData(response);
                if (isDisableLoadMoreIfNotFullPage())
                    mAdapter.disableLoadMoreIfNotFullPage();
                if (size == 0) {
                    mAdapter.setEmptyView(getCustomEmptyDataLayout() == null ? getBaseDefaultErrorView(1) : getCustomEmptyDataLayout());
                } else if (size < getPageSize()) {
                    mAdapter.loadMoreEnd();
                } else if (size == getPageSize()) {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // On load-more an empty page only ends load-more, a short page is appended and
                // then ends it, and a full or larger page is appended and leaves it open for the
                // next request.
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                if (size == 0) {
                    mAdapter.loadMoreEnd();
                } else if (size < getPageSize()) {
                    mAdapter.addData(response);
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.addData(response);
                    mAdapter.loadMoreComplete();
                }
            }
            // pageNum advances after every handled success, empty pages included, but only while
            // an adapter exists.
            pageNum++;
        }

    }


    /**
     * 请求成功 的统一逻辑处理
     *
     * @param isPull   true 刷新 false loadmore
     * @param response 实体类数组
     * @param pageSize 每页数据的 大小
     */
    protected void handSuccess(boolean isPull, List<T> response, int pageSize) {
        // Same flow as the other overload, except the caller's pageSize argument, not the list
        // size, picks the empty and load-more branches. For example, passing 0 selects the
        // empty-view branch whatever the list holds. The log shows the field pageSize, not the
        // argument.
        hideDialog();
        DriverLogUtils.e(TAG, "response====size===" + (response == null ? 0 : response.size()) + "====isPull===" + isPull + "-----pageNum======" + pageNum + "===pageSize===" + this.pageSize);
        if (mAdapter != null) {
            if (isPull) {
                finishRefresh();
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                mAdapter.setNewData(response);
                if (isDisableLoadMoreIfNotFullPage())
                    mAdapter.disableLoadMoreIfNotFullPage();
                if (pageSize == 0) {
                    mAdapter.setEmptyView(getCustomEmptyDataLayout() == null ? getBaseDefaultErrorView(1) : getCustomEmptyDataLayout());
                } else if (pageSize < getPageSize()) {
                    mAdapter.loadMoreEnd();
                } else if (pageSize == getPageSize()) {
                    mAdapter.loadMoreComplete();
                }
            } else {
                mAdapter.setEnableLoadMore(isEnableLoadMore());
                if (pageSize == 0) {
                    mAdapter.loadMoreEnd();
                } else if (pageSize < getPageSize()) {
                    mAdapter.addData(response);
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.addData(response);
                    mAdapter.loadMoreComplete();
                }
            }
            pageNum++;
        }

    }

    /**
     * 后台逻辑出错处理
     *
     * @param isPull true 刷新 false loadmore
     */
    protected void handDataError(boolean isPull) {
        // Handles an error reported in the response data. A refresh shows the base view with code
        // 2; a load-more ends the footer, so no further page is requested from it.
        hideDialog();
        if (isPull) {
            finishRefresh();
            if (mAdapter != null)
                mAdapter.setEmptyView(getBaseDefaultErrorView(2));
        } else {
            if (mAdapter != null)
                mAdapter.loadMoreEnd();
        }

    }

    /**
     * 网络错误 http请求异常
     *
     * @param isPull true 刷新 false loadmore
     */
    protected void handException(boolean isPull) {
        // Handles a request exception. A refresh shows the same code-2 view as handDataError, but
        // a load-more marks the footer as failed rather than ended.
        hideDialog();
        if (isPull) {
            finishRefresh();
            if (mAdapter != null)
                mAdapter.setEmptyView(getBaseDefaultErrorView(2));
        } else {
            if (mAdapter != null)
                mAdapter.loadMoreFail();
        }
    }

    /**
     * 关闭刷新
     */
    protected void finishRefresh() {
        // Finishes only while the layout is in the Refreshing state, so calls from load-more or
        // error paths with no running refresh do nothing.
        if (mSmartRefreshLayout != null && mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 请求访问的url地址属性 在通过 内部 url请求获取数据的时候 必须复写该方法
     *
     * @return url地址字符串 默认为空字符
     */
    protected String isRequestUrl() {
        // The empty default makes every inner load stop at the empty-URL check, so subclasses
        // returning true from isResultInnerDeal must override this.
        return "";
    }

    /**
     * 是否支持懒加载
     *
     * @return true 是 false 否 默认是true
     */
    protected boolean isLazyLoad() {
        // True defers the first load from initContentView to onLazyInitView.
        return true;
    }

    @Override
    public boolean isSupportLazy() {
        // Returns true regardless of isLazyLoad.
        return true;
    }

    /**
     * 是否使用自动刷新功能
     *
     * @return true 是 false 否
     */
    protected boolean isAutoRefresh() {
        // Only has an effect together with isEnableRefresh in getFirstData.
        return true;
    }

    /**
     * 刷新后数据不满一页时是否禁用loadmore
     *
     * @return 默认为true
     */
    protected boolean isDisableLoadMoreIfNotFullPage() {
        // Consulted only when handling a refresh result, right after new data is set.
        return true;
    }

    /**
     * 是否开启loadmore功能
     *
     * @return 默认是 true 开启 false 不开启
     */
    protected boolean isEnableLoadMore() {
        // Read when listeners are registered and again after every success to re-enable the
        // footer.
        return true;
    }

    /**
     * 是否开启下拉刷新功能
     *
     * @return 默认是 true 开启 false 不开启
     */
    protected boolean isEnableRefresh() {
        // Read once in initContentView to switch pull-to-refresh on or off, and again in
        // getFirstData to choose autoRefresh.
        return true;
    }


    /**
     * 由子类去实例化对应的adapter 对象
     *
     * @return mAdapter
     */
    public abstract BaseQuickAdapter<T, ? extends BaseViewHolder> onCreateAdapter();

    /**
     * 获取刷新loading样式
     *
     * @return 默认是 MaterialHeader
     */
    protected RefreshHeader getRefreshHeader() {
        // Called from initContentView, so mContext must already be set by then.
        return new MaterialHeader(mContext);
    }

    /**
     * 数据是否来源于内部获取 内部是指由本类获取请求服务器数据 还是 外部 有外部 数据过来
     *
     * @return true 来源于 内部 false 来源于外部  默认是 false  需要时复写该方法 若返回了true 那么必须复写 isRequestUrl 方法
     */
    protected boolean isResultInnerDeal() {
        // With the default false, every load goes to the subclass's getOutSiteData and the request
        // settings below are not used.
        return false;
    }

    /**
     * 是否使用默认的key 值 即pageNumber 和 pageSize
     *
     * @return true 是 false 否 默认是true 若是false 则会只传递剩下的参数 pageNumber 和pageSize 都不会传递 此时可以需要重写 requestOtherParam 中的参数
     */
    protected boolean isUseDefaultKey() {
        // Ignored when changePageParam supplies two keys.
        return true;
    }


    /**
     * 是否来源于get 请求 否则为 post请求 非相应的服务器数据 请务必复写
     * 如果复写了 必须复写 isRequestUrl 不然访问的是空地址
     *
     * @return true 来源于 get false 来源于post 默认是 true
     */
    protected boolean isRequestFromGet() {
        // Returning false sends the same parameter map through getListDataForPost instead.
        return true;
    }

    /**
     * 修改pageNumber 和 pageSize 的key 格式 一定是 pageNumber 在 0 位置 pageSize在 1位置
     *
     * @return 字符串数组
     */
    protected String[] changePageParam() {
        // Null or any length other than 2 falls back to the default key handling.
        return null;
    }


    /**
     * 额外传递给服务器的请求参数 最终params 将会调用map的 putAll方法
     *
     * @return Map<String, String> 默认是null 不传递
     */
    protected Map<String, String> requestOtherParam() {
        // Null adds nothing; a returned map should stay the same across the repeated calls made
        // while building one request.
        return null;
    }

    /**
     * 是否使用自定义的视图 如果使用 需要复写此方法
     *
     * @return 默认是-1  使用自带的
     */
    protected int getCustomContentLayoutResId() {
        // -1 selects the built-in layout.
        return -1;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Loads only when isLazyLoad is true, the counterpart of the check in initContentView.
        DriverLogUtils.e(BaseTAG, "-----onLazyInitView----");
        if (isLazyLoad()) {
            getFirstData();
        }
    }

    /**
     * 添加 header view
     *
     * @param headerView 视图
     */
    protected void addHeaderView(View headerView) {
        // Header and footer helpers do nothing while the adapter is null.
        if (mAdapter != null)
            mAdapter.addHeaderView(headerView);
    }

    /**
     * 添加 footer view
     *
     * @param footerView 视图
     */
    protected void addFooterView(View footerView) {
        if (mAdapter != null)
            mAdapter.addFooterView(footerView);
    }

    /**
     * 移除全部的 header view
     */
    protected void removeAllHeaderView() {
        if (mAdapter != null)
            mAdapter.removeAllHeaderView();
    }

    /**
     * 移除全部 footview
     */
    protected void removeAllFooterView() {
        if (mAdapter != null)
            mAdapter.removeAllFooterView();
    }

    /**
     * 获取当前页码
     *
     * @return pageNumber
     */
    protected int getCurrentPageNumber() {
        // Reflects the page the next load-more will request, not the last one shown.
        return pageNum;
    }


    /**
     * 设置当前页码
     *
     * @param pageNumber 当前页码
     */
    protected void setCurrentPageNumber(int pageNumber) {
        // Lets a subclass change the page the next load-more asks for; any refresh or first load
        // resets it.
        this.pageNum = pageNumber;
    }

    /**
     * 获取自定义空数据布局 视图
     *
     * @return View 默认为 null
     */
    protected View getCustomEmptyDataLayout() {
        // Null makes an empty refresh fall back to the base view with code 1.
        return null;
    }

    /**
     * 获取recyclerview的LayourManager 默认是使用LinearLayoutManager 如果想实现GridLayoutManager
     * 或者是瀑布流布局 可以复写此方法
     *
     * @return RecyclerView.LayoutManager
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Called once in initContentView before the adapter is attached.
        return new WrapContentLinearLayoutManager(mContext);
    }


    /**
     * 列表item的点击事件 与 {@link #onItemClick(BaseQuickAdapter, View, int)} 同时回调
     *
     * @param t 当前点击item数据 即item对应的数据实体类对象
     */
    protected void onItemClick(T t) {

    }

    /**
     * 列表item的长按事件返回的结果
     *
     * @param t 当前长按数据 即item对应的数据实体类对象
     * @return 默认为true 消费了事件 false 未消费
     */
    protected boolean onItemLongClick(T t) {
        // Default true marks every item long click as consumed.
        return true;
    }

    /**
     * @see BaseQuickAdapter.OnItemChildClickListener#onItemChildClick(BaseQuickAdapter, View, int)
     */
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * @see BaseQuickAdapter.OnItemChildLongClickListener#onItemChildLongClick(BaseQuickAdapter, View, int)
     */
    protected boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Default true marks child long clicks as consumed.
        return true;
    }


    /**
     * @see BaseQuickAdapter.OnItemClickListener#onItemClick(BaseQuickAdapter, View, int)
     */
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }


    /**
     * 获取当前可见的视图代理类
     *
     * @return VisibleDelegate
     */
    @Override
    public VisibleDelegate getDelegate() {
        // Returns the base class's visible delegate unchanged.
        return getVisibleDelegate();
    }

    /**
     * 不可见时回调
     */
    @Override
    public void onSupportInvisible() {
        // Only logs; no paging or loading state changes on visibility.
        DriverLogUtils.e(BaseTAG, "-----onSupportInvisible----");
    }

    /**
     * 可见时回调
     */
    @Override
    public void onSupportVisible() {
        DriverLogUtils.e(BaseTAG, "-----onSupportVisible----");
    }

    @Override
    protected void onErrorAction() {
        super.onErrorAction();
        // After the base class handling, repeats the full first-load path, including the offline
        // check and the dialog or auto-refresh choice.
        getFirstData();
    }

}
