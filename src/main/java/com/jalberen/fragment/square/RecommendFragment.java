/*
 * Shows a recommended feed list on the generic list base, but getOutSiteData fetches each page
 * itself through ApiService.recommendFeed. Paging uses cursors: mFeedId holds the fid of the last
 * adapter item and mBatchId the batch id from the last response, and both go with the next
 * non-pull request. Results go back through handSuccess, handException and handDataError so the
 * base class updates the list. The banner header, item actions, detail opening and event bus
 * refresh work the same way as in LatestFragment.
 */
package com.jalberen.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.adapter.MyStoreAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.BannerBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.response.RecommendFeedResponse;
import com.jalberen.fragment.base.BaseListFragment;
import com.jalberen.manager.BannerManager;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.BannerLayoutView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Describe 推荐界面
 */
public class RecommendFragment extends BaseListFragment<CommonListItemBean> {
    /**
     * Fid of the last item in the adapter after a successful load; starts empty, and pull requests
     * send "" instead of it.
     */
    private String mFeedId = "";
    /**
     * Batch id from the latest response, sent back with the next non-pull request.
     */
    private String mBatchId = "";
    private boolean isPlaying;

    public static RecommendFragment newInstance() {
        RecommendFragment indexReviewFragment = new RecommendFragment();
        indexReviewFragment.setArguments(new Bundle());
        return indexReviewFragment;
    }

    @Override
    protected boolean isResultInnerDeal() {
        // Returning false tells the base class not to handle results internally; getOutSiteData
        // reports them through the hand methods instead.
        return false;
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateAdapter() {
        // Built with the single-argument MyStoreAdapter constructor, unlike LatestFragment, which
        // also passes true.
        return new MyStoreAdapter(mContext);
    }

    /**
     * The next page is chosen by the mFeedId and mBatchId cursors, not by the page and size
     * arguments.
     */
    @Override
    public void getOutSiteData(final boolean isPull, int page, int size) {
        // A pull starts again from the first batch; both cursors are cleared once it succeeds.
        // Runs the request on the io scheduler and delivers callbacks on the main thread, where
        // the adapter is changed.
        ApiServiceFactory.createService(ApiService.class).recommendFeed(CommonUtils.getUserId(),isPull ? "" : mFeedId, isPull ? "" : mBatchId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<RecommendFeedResponse>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataInfo<RecommendFeedResponse> data) {
                        super.onSuccess(data);
                        // Clearing here, before the new data is read, stops a pull from keeping an
                        // older fid when the new list is empty.
                        if (isPull) {
                            mFeedId = "";
                            mBatchId = "";
                        }
                        if (data.data != null) {
                            // The batch id is stored as returned, even when it is null.
                            mBatchId = data.data.batchId;
                            List<CommonListItemBean> list = data.data.recommendFeedList;
                            // handSuccess also receives the server's count for this batch.
                            handSuccess(isPull, list,data.data.count);
                            // This runs after handSuccess has replaced or appended the rows, so it
                            // reads the last row currently shown. Example: a load that leaves 20
                            // rows sets mFeedId to the fid of row 19, which the next load sends.
                            // An empty list or a null last row leaves mFeedId unchanged, which is
                            // "" after a pull.
                            if (mAdapter != null && mAdapter.getData() != null  && mAdapter.getData().size() > 0 && mAdapter.getItem(mAdapter.getData().size() - 1) != null) {
                                mFeedId = mAdapter.getItem(mAdapter.getData().size() - 1).fid;
                                DriverLogUtils.e("getOutSiteData","mFeedId====="+mFeedId);
                            }
                        } else {
                            // A response with no data is reported as an empty success without a
                            // count; mBatchId and mFeedId are not changed.
                            handSuccess(isPull, null);
                        }
                    }

                    @Override
                    public void onException(String errorMsg) {
                        super.onException(errorMsg);
                        // Network and data errors leave both cursors untouched, so the next load
                        // asks for the same page again.
                        handException(isPull);
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<RecommendFeedResponse> data, String msg) {
                        super.onDataError(data, msg);
                        handDataError(isPull);
                    }
                });
    }

    @Override
    protected Map<String, String> requestOtherParam() {
        // Only adds currentUserId; getOutSiteData also passes the user id straight to
        // recommendFeed.
        Map<String,String> map = new HashMap<>();
        map.put("currentUserId",CommonUtils.getUserId());
        return map;
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // The tapped child view's id picks collect, share, comment or like; a missing item only
        // shows a data error toast.
        final CommonListItemBean item = ((CommonListItemBean)adapter.getItem(position));
        if (item == null){
            ToastUtil.toast(R.string.data_error);
            return;
        }
        if (view.getId() == R.id.tv_store){
            // isGood false means collect, with the item's current collectDone state passed in;
            // tv_zan passes favourDone with isGood true.
            setUserAction((TextView) view,item,false,item.collectDone);
        }else if (view.getId() == R.id.tv_share){
            ShareManager.getInstance().shareAction(mContext,getChildFragmentManager(),item.fid,item.uid);
        }else if (view.getId() == R.id.tv_speak){
            feedInfo(mContext,item.fid,item.uid,true);
        }else if (view.getId() == R.id.tv_zan){
            setUserAction((TextView) view,item,true,item.favourDone);
        }
    }


    /**
     * Runs the collect or like request behind a progress dialog; HandSuccessAction updates the
     * tapped TextView and item from the ActionBean, and a failure only closes the dialog.
     */
    private void setUserAction(TextView view, CommonListItemBean item, boolean isGood,boolean isDone){
        UserActionManager.getInstance().userAction(isGood,isDone,item.uid,item.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean isAction) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean isAction, ActionBean actionBean) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view,item,actionBean,isGood);
            }

            @Override
            public void onFail(boolean isAction, String content) {
                hideDialog();
            }
        });
    }

    /**
     * Header banner made in getBannerAd; it stays null until the first lazy init, which is why the
     * lifecycle methods null-check it.
     */
    private BannerLayoutView mBanner;

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The banner is added on lazy init, after the base class has created mAdapter, which
        // getBannerAd dereferences.
        getBannerAd();
    }

    private void getBannerAd(){
        // Keeps the banner header shown even when the list is empty.
        mAdapter.setHeaderAndEmpty(true);
        mBanner = new BannerLayoutView(mContext);
        mBanner.setBannerListener(new BannerLayoutView.BannerListener() {
            @Override
            public void onClose() {
                if (mAdapter != null){
                    mAdapter.removeHeaderView(mBanner);
                }
                if (mBanner != null){
                    mBanner.ttAdOnDestroy();
                }
            }
        });

        mAdapter.setHeaderView(mBanner);

        // A successful load binds the banners and sets isPlaying; an error binds null and leaves
        // auto play off.
        BannerManager.getInstance().getImages(new BannerManager.BannerCallBack() {
            @Override
            public void onSuccess(List<BannerBean> datas) {
                mBanner.bindData(datas,true);
                isPlaying = true;
            }

            @Override
            public void onError(String content) {
                isPlaying = false;
                mBanner.bindData(null,false);
            }
        });
    }

    @Override
    protected void onItemClick(CommonListItemBean data) {
        super.onItemClick(data);
        if (data != null){
            feedInfo(mContext,data.fid,data.uid,false);
        }else {
            ToastUtil.toast(R.string.data_error);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto play only runs while the fragment is started and only when banner data was loaded.
        if (isPlaying && mBanner != null){
            mBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPlaying && mBanner != null){
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is released whenever the view is destroyed.
        if (mBanner != null){
            mBanner.ttAdOnDestroy();
        }
    }

    /**
     * Opens PostDetailActivity with the fetched bean; if the feed has been deleted, the list
     * auto-refreshes so the stale row is reloaded.
     */
    private void feedInfo(Context context ,String fendId,String userId,boolean isShowKeyboard) {
            FeedDetailInfoManager.getInstance().feedInfo(true,context , fendId, userId, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                @Override
                public void onSuccess(CommonListItemBean bean) {
                    PostDetailActivity.startForResult(mContext,false,isShowKeyboard,bean);
                }

                @Override
                public void onFeedDelete(int errorcode) {
                    if (mSmartRefreshLayout != null){
                        mSmartRefreshLayout.autoRefresh();
                    }
                }
            });
    }


    @Override
    protected boolean isRegisterEventBus() {
        // Returning true tells the base class to register this fragment on the event bus so that
        // receiveEvent is called.
        return true;
    }

    @Override
    protected void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Refreshes only while the fragment is added and only for this one event code.
        if (isAdded() && event.getCode() == 5592405){
            if (mSmartRefreshLayout != null){
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected int getPageSize() {
        // Page size of 10 given to the base class; the recommendFeed call itself sends no size.
        return 10;
    }
}
