/*
 * Provides an abstract activity that shows pages of items in a RecyclerView inside a
 * SmartRefreshLayout, where each pull-down fetches a page and inserts it above the rows already
 * shown. initObjects builds the views and adapter and then calls getFirstData, which either
 * triggers the refresh header or shows a dialog and requests the start page directly. Requests go
 * either through getInnerDatas, which builds paging parameters and calls ApiService with
 * isRequestUrl(), or through the subclass's getOutSiteData. Results come back through handSuccess,
 * handDataError and handException, which end the refresh, fill the adapter or its empty view, and
 * advance the shared pageNum counter when a full page arrives.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * T is the item type held by the adapter; subclasses supply the adapter and, when the base does
 * not issue requests itself, the loading code.
 */
public abstract class BaseUpFetchListActivity<T> extends BaseActivity {

    private static final String TAG="BaseUpFetchListActivity";

    /**
     * Default returned by getPageSize(); a response exactly this long counts as a full page and
     * advances pageNum.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;//默认分页请求size
    /**
     * Default returned by getStartPageNumber(); a result for this page replaces the list instead
     * of being inserted above it.
     */
    private static final int DEFAULT_START_PAGE_NUMBER = 1;//默认页数从1开始

    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;

    /**
     * These initializers call overridable getters during construction; initObjects and
     * getFirstData read them again before any request is made.
     */
    public int pageSize=getPageSize();
    /**
     * Page the refresh listener asks for next; it starts at getStartPageNumber() and handSuccess
     * increments it only after a full page.
     */
    public int pageNum=getStartPageNumber();

    /**
     * Created by onCreateAdapter in initObjects and null until then, which is why the header and
     * footer helpers check it.
     */
    protected BaseQuickAdapter<T, ? extends BaseViewHolder> mAdapter;

    //布局layout
    @Override
    public final int getContentLayoutResId() {
        // -1 marks that no custom layout was given, so the default list layout is used; this
        // getter is final, so subclasses change the layout only through
        // getCustomContentLayoutResId.
        if (getCustomContentLayoutResId()==-1){
            // Whatever layout is used must contain refresh_layout and rv_order_list, because
            // initObjects calls methods on both looked-up views.
            return R.layout.frag_base_list;
        }
        return getCustomContentLayoutResId();
    }

    /************************************其他需要重写的方法**************************************/

    //初始化其他共有的view
    @Override
    protected void initObjects() {
        mSmartRefreshLayout=findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setRefreshHeader(getRefreshHeader());
        //禁用过度下拉
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(false);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(false);
        mSmartRefreshLayout.setEnablePureScrollMode(false);

        mRecyclerView=findViewById(R.id.rv_order_list);
        mRecyclerView.setLayoutManager(getLayoutManager());
        //模板处理
        mAdapter=onCreateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Reset here because overridden getters called from the field initializers run before the
        // subclass's own fields are initialized.
        pageNum=getStartPageNumber();
        pageSize=getPageSize();



        // With refresh disabled the header cannot be pulled, so getFirstData falls through to the
        // dialog path for the only load.
        if (isEnableRefresh()) {
            mSmartRefreshLayout.setEnableRefresh(true);
        }else{
            mSmartRefreshLayout.setEnableRefresh(false);
        }

        // getFirstData uses mAdapter and mSmartRefreshLayout, so it must run after both are set
        // above.
        getFirstData();
    }

    @Override
    public void initViews() {
        // initObjects repeats these lookups, so it does not depend on this method having run
        // first.
        mSmartRefreshLayout=findViewById(R.id.refresh_layout);
        mRecyclerView=findViewById(R.id.rv_order_list);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setListener() {

        // These null checks mean that if this runs before initObjects, no listeners are attached.
        if (mSmartRefreshLayout!=null) {
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Acts only in the Refreshing state, which both a user pull and autoRefresh
                    // from getFirstData reach.
                    if (mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                        if (isResultInnerDeal()) {
                            DriverLogUtils.e(TAG, "-----数据来源于内部----");
                            if (TextUtils.isEmpty(isRequestUrl())) {
                                ToastUtil.toast("请求url为空");
                                finishRefresh();
                                DriverLogUtils.e(TAG, "-----请求url为空----");
                            } else {
                                // Uses the current pageNum, not the start page: with page size 10,
                                // after a first load of 10 rows pageNum is 2, so the next pull
                                // requests page 2 and handSuccess inserts it at the top.
                                getInnerDatas(true, pageNum, pageSize);
                            }
                        } else {
                            DriverLogUtils.e(TAG, "-----数据来源于外部----");
                            // The subclass gets the same arguments and should report back through
                            // handSuccess, handDataError or handException, which end the refresh
                            // and advance pageNum.
                            getOutSiteData(true, pageNum, pageSize);
                        }
                    }
                }
            });
        }

        if (mAdapter!=null) {
            //点击事件
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    BaseUpFetchListActivity.this.onItemChildClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getItem's result is cast unchecked to T, so the adapter's items must be of
                    // the activity's item type.
                    BaseUpFetchListActivity.this.onItemClick( (T)adapter.getItem(position));
                }
            });

            mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // The default handlers return true, reporting the long click as consumed.
                    return BaseUpFetchListActivity.this.onItemChildLongClick(adapter, view, position);
                }
            });

            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    return BaseUpFetchListActivity.this.onItemLongClick( (T)adapter.getItem(position));
                }
            });
        }


    }

    @Override
    public void parseBundle(Bundle bundle) {

    }


    /**
     * 第一次请求数据
     */
    protected void getFirstData(){
        //首先判断是否有网
        if (NetUtil.isUnConnected()){
            // With no connection the list shows error view 0 and neither a request nor a refresh
            // starts.
            mAdapter.setEmptyView(getBaseDefaultErrorView(0));
            return;
        }

        if (isEnableRefresh() && isAutoRefresh()) {
            // The request is then issued by the refresh listener with the current pageNum, not
            // with the reset values used in the dialog path below.
            mSmartRefreshLayout.autoRefresh();
        } else {
            // The handlers for success, data error and exception each hide this dialog.
            showDialog();
            //请求数据
            if (isResultInnerDeal()) {
                DriverLogUtils.e(TAG, "-----数据来源于内部----");
                // An empty URL stops the load with a toast; no request is made.
                if (TextUtils.isEmpty(isRequestUrl())) {
                    ToastUtil.toast("请求url为空");
                    finishRefresh();
                    DriverLogUtils.e(TAG, "-----请求url为空----");
                } else {
                    // Paging restarts at the first page so handSuccess replaces the list rather
                    // than inserting above it.
                    pageNum = getStartPageNumber();
                    pageSize = getPageSize();
                    getInnerDatas(true, pageNum, pageSize);
                }
            } else {
                DriverLogUtils.e(TAG, "-----数据来源于外部----");
                pageNum=getStartPageNumber();
                pageSize=getPageSize();
                getOutSiteData(true, pageNum, pageSize);
            }
        }
    }

    /**
     * 获取远程数据结果来源于base自己处理<br/>
     * 注:返回结果为True
     * @return
     * {@link BaseUpFetchListActivity#isRequestUrl()}方法重写
     */
    protected boolean isResultInnerDeal(){
        // Returning false routes every load to getOutSiteData instead of getInnerDatas.
        return true;
    }

    /**
     * 获取远程数据结果 是否是get请求
     * 默认是post请求
     * @return
     */
    protected boolean isRequestFromGet(){
        // Chooses getListDataForGet over getListDataForPost in getInnerDatas.
        return false;
    }

    /**
     * 请求参数 是否使用默认的key值<br/>
     * 注：不是自定义key值
     * @return
     */
    protected boolean isUseDefaultKey(){
        // Consulted only when changePageParam does not return two keys; returning false then sends
        // no paging parameters at all.
        return true;
    }

    /**
     * 是否自动刷新(前提:在开启refresh的情况下)
     * @return true
     */
    protected boolean isAutoRefresh() {
        // Read only in getFirstData, to choose between autoRefresh and the dialog path.
        return true;
    }

    /**
     * 是否能刷新，(默认能刷新)
     * @return
     * isEnableRefresh=false,isAutoRefresh=false|不显示刷新
     * isEnableRefresh=false,isAutoRefresh=true|不显示刷新
     * isEnableRefresh=true,isAutoRefresh=false|显示加载框直接请求数据
     * isEnableRefresh=true,isAutoRefresh=true|自动刷新,--默认
     */
    protected boolean isEnableRefresh() {
        return true;
    }


    /**
     * 获取请求的url
     * 获取内部数据的时候 要重写
     * {@link BaseUpFetchListActivity#isResultInnerDeal} 以及 {@link BaseUpFetchListActivity#isRequestUrl} 方法
     * @return
     */
    protected String isRequestUrl(){
        // Empty by default, so every internal load stops with a toast until a subclass returns a
        // URL.
        return "";
    }

    /**
     * 获取远程数据 其他需要传递过去的参数
     * (注意参数的key值,与传递进来的key值加载一起)
     * @return
     */
    protected Map<String, String> requestOtherParam() {
        // Entries are merged after the paging keys, so a matching key overrides the paging value;
        // when non-null this is called three times per request.
        return null;
    }


    /**
     * 自定义 PageNumber PageSize 的key值(注意顺序 PageNumber PageSize)
     * @return
     */
    protected String[] changePageParam() {
        // Index 0 is the page-number key and index 1 the page-size key; an array of any other
        // length is ignored.
        return null;
    }

    //其他作用

    /**
     * 添加头部view
     *
     * @param view
     */
    protected void addHeaderView(View view) {
        if (mAdapter != null) {
            mAdapter.addHeaderView(view);
        }

    }

    /**
     * 添加底部view
     *
     * @param view
     */
    protected void addFooterView(View view) {
        if (mAdapter != null) {
            mAdapter.addFooterView(view);
        }
    }


    /**
     * 清除头部view
     */
    protected void removeAllHeaderView() {
        if (mAdapter != null) {
            mAdapter.removeAllHeaderView();
        }
    }

    /**
     * 清除底部view
     */
    protected void removeAllFooterView() {
        if (mAdapter != null) {
            mAdapter.removeAllFooterView();
        }
    }


    /**
     * 是否需要加载更多
     * @return
     */
    protected boolean isEnableLoadMore(){return true;}


    /**
     * 滑动到最底部 如果数据不够不加载
     * @return
     */
    protected boolean isDisableLoadMoreIfNotFullPage(){return true;}


    //获取当前的页码
    protected int getCurrentPageNumber(){return pageNum;}

    //获取pageSize
    protected int getPageSize(){ return DEFAULT_PAGE_SIZE;}

    //获取开始页码 如果项目内部小于0 次数可以覆写
    protected int getStartPageNumber(){return DEFAULT_START_PAGE_NUMBER;}

    //布局管理器 默认为LinearlayoutManager
    protected RecyclerView.LayoutManager getLayoutManager(){
        return new WrapContentLinearLayoutManager(this);
    }


    /**
     * 可重写了更换Header
     * @return
     */
    protected RefreshHeader getRefreshHeader(){
        MaterialHeader header = new MaterialHeader(this);
        return header;
    }

    /**
     * 获取自定义的布局 如果有点 就替换成其他形式的布局
     * @return 布局 传递 布局id
     */
    protected int getCustomContentLayoutResId(){
        // -1 keeps the default layout; any other value is used as the content layout id.
        return -1;
    }

    //点击事件------------------------------

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {}

    protected boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {return true;}

    protected void onItemClick( T t) {}

    protected boolean onItemLongClick( T t) {return true;}

    //------------------------------抽象方法-----
    /**
     * 创建并返回适配器，注意父类已经定义了mAdapter,不需要再重复创建
     *
     * @return adapter
     */
    public abstract BaseQuickAdapter<T, ? extends BaseViewHolder> onCreateAdapter();

    //获取远程数据 传入值是否 自动还是手动,pageNum,pageSize
    public abstract void getOutSiteData(boolean isPull, int pageNum, int pageSize);


    //获取内部数据 传入值是否 自动还是手动,pageNum,pageSize 方法在需要使用的时候
    private void getInnerDatas(boolean isPull, int fromPage, int pageSize) {

        // Built fresh for each request, so no parameters carry over between pages.
        Map<String, String> params = new HashMap<>();

        // For example, returning {"page", "size"} when loading page 2 sends page=2 and size=10
        // instead of pageNumber and pageSize.
        if (changePageParam()!=null && changePageParam().length==2) {
            DriverLogUtils.e(TAG, "-----自定义的pageNumber 和 pageSize--key--" + changePageParam()[0] + "----" + changePageParam()[1]);
            params.put(changePageParam()[0], String.valueOf(fromPage));
            params.put(changePageParam()[1], String.valueOf(pageSize));
        }else if (isUseDefaultKey()){
            params.put("pageNumber", String.valueOf(fromPage));
            params.put("pageSize", String.valueOf(pageSize));
        }


        if (requestOtherParam() != null) {
            // This loop only logs the extra parameters; putAll below adds them.
            Iterator<Map.Entry<String, String>> iterator = requestOtherParam().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                DriverLogUtils.e(TAG, "-----额外传递过来的参数-key---" + entry.getKey() + "--value--" + entry.getValue());
            }
            params.putAll(requestOtherParam());
        }

        if (isRequestFromGet()) {
            // Both branches send the same map with the same callbacks and differ only in the
            // endpoint method; the call runs on the io scheduler and its results arrive on the
            // main thread, where the adapter is updated.
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForGet(isRequestUrl(), params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {
                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            handException(fromPage);
                        }
                        @Override
                        public void onSuccess(BaseResultDataList<Object> response) {
                            super.onSuccess(response);
                            // response.data is cast unchecked to List<T>; the captured fromPage
                            // tells the handler whether this was the start page.
                            handSuccess(fromPage, (List<T>) response.data);
                        }
                        @Override
                        public void onDataError(BaseResultDataList<Object> response, String msg) {
                            super.onDataError(response, msg);
                            handDataError(fromPage);
                        }
                    }));
        }else{
            addSubscription(ApiServiceFactory.createService(ApiService.class).getListDataForPost(isRequestUrl(), params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Object>>(false) {
                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            handException(fromPage);
                        }

                        @Override
                        public void onSuccess(BaseResultDataList<Object> response) {
                            super.onSuccess(response);
                            handSuccess(fromPage, (List<T>) response.data);
                        }

                        @Override
                        public void onDataError(BaseResultDataList<Object> response, String msg) {
                            super.onDataError(response, msg);
                            handDataError(fromPage);
                        }
                    }));
        }

    }


    /**
     * 网络接口请求，获取数据结束时调用
     *
     * @param fromPage  请求的第几页数据
     * @param response  返回的数据
     */
    protected void handSuccess(int fromPage, List<T> response) {
        hideDialog();
        int size=0;
        // A null list counts as zero items.
        if(response==null){
            size=0;
        }else{
            size=response.size();
        }
        DriverLogUtils.e(TAG, "response====size==="+size
                + "====isPull===" + fromPage + "-----pageNum======" + fromPage
                + "===pageSize===" + pageSize);
        // Without an adapter the result is dropped and the refresh is not ended.
        if (mAdapter != null) {
            //先判断是否下拉刷新
            finishRefresh();
            //下拉刷新
            if (fromPage == getStartPageNumber()) {
                // A start-page result replaces all rows. With page size 10, 10 items move pageNum
                // from 1 to 2; 4 items show a toast and leave pageNum at 1, so the next pull
                // fetches page 1 again and replaces the list.
                mAdapter.setNewData(response);
                if (size == 0) {
                    mAdapter.setEmptyView(getBaseDefaultErrorView(1));
                } else {
                    if (size < getPageSize()) {
                        ToastUtil.toast("已加载全部");
                    } else if (size == getPageSize()) {
                        pageNum++;
                    }
                }
            } else {//加载更多
                if (response != null) {
                    // Later pages go to index 0, above the existing rows.
                    mAdapter.addData(0, response);
                }
                if (size == 0) {
                    ToastUtil.toast("已加载全部,暂无数据");
                } else {
                    // A short page leaves pageNum unchanged, so the next pull requests the same
                    // page again and inserts what it returns at the top.
                    if (size < getPageSize()) {
                        ToastUtil.toast("已加载了全部,暂无数据");
                    } else if (size == getPageSize()) {
                        // Only an exact full page advances the counter; a response longer than
                        // getPageSize() leaves it unchanged.
                        pageNum++;
                    }
                }

            }
        }
    }

    /**
     * 数据返回有误
     *
     * @param fromPage
     */
    protected void handDataError(int fromPage) {
        hideDialog();
        finishRefresh();
        // A failed start page shows error view 1 in the list; a failed later page only shows a
        // toast, keeping the rows and pageNum so the next pull asks for the same page.
        if (fromPage == getStartPageNumber()) {
            if (mAdapter != null) {
                mAdapter.setEmptyView(getBaseDefaultErrorView(1));
            }
        } else {
            ToastUtil.toast(R.string.data_error);
        }

    }

    /**
     * 网络异常
     *
     * @param fromPage
     */
    protected void handException(int fromPage) {
        hideDialog();
        finishRefresh();
        // Same split as handDataError, but the start page shows error view 2.
        if (fromPage == getStartPageNumber()) {
            if (mAdapter != null) {
                mAdapter.setEmptyView(getBaseDefaultErrorView(2));
            }
        } else {
            ToastUtil.toast(R.string.no_data);
        }
    }


    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // The state check makes this do nothing for dialog-driven loads, so every handler can call
        // it without checking first.
        if (mSmartRefreshLayout != null && mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onErrorAction() {
        // Retries through getFirstData: the dialog path restarts at the start page, while the
        // auto-refresh path requests the current pageNum.
        super.onErrorAction();
        //布局页面处理
        getFirstData();
    }

}
