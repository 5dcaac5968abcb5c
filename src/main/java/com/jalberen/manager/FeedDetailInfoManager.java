/*
 * Loads one feed item's detail by id and user and passes it to a callback, with an optional
 * loading dialog. The request runs on the IO scheduler and results arrive on the main thread,
 * where each result path hides the dialog. A server error with code 10012 is also passed to the
 * callback's onFeedDelete, and every error still shows a toast. The latest subscription is kept so
 * onDestory can cancel it.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LoadingBarUtils;
import com.jalberen.utils.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedDetailInfoManager {
    private static final String TAG = "FeedDetailInfoManager";

    /**
     * Only two outcomes reach the caller: the item on success, and the server code when it is
     * 10012. Other failures end in a toast only.
     */
    public interface FeedDetailInfoCallBack{
        void onSuccess(CommonListItemBean feedDetail);
        void onFeedDelete(int code);
    }

    private Application mAppContext;
    private Subscription mFeedDetailSubscription;

    private FeedDetailInfoManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    private static class SingletonHolder {
        private static final FeedDetailInfoManager sInstance = new FeedDetailInfoManager();
    }

    public static FeedDetailInfoManager getInstance() {
        return FeedDetailInfoManager.SingletonHolder.sInstance;
    }

    //    获取动态详情
    public void feedInfo(boolean showDialog, final Context context, String photoId, String userId, final FeedDetailInfoCallBack feedDetailInfoCallBack){
        if(showDialog){
            LoadingBarUtils.showDialog(context);
        }
        mFeedDetailSubscription = ApiServiceFactory.createService(ApiService.class)
                .getFeedDetail(photoId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<CommonListItemBean>>(true){
                    @Override
                    public void onSuccess(BaseResultDataInfo<CommonListItemBean> commonListItemBeanBaseResultDataInfo) {
                        super.onSuccess(commonListItemBeanBaseResultDataInfo);
                        LoadingBarUtils.hideDialog(context);
                        // Only the wrapper is null-checked, so its data field is passed on as it
                        // is and onSuccess may receive null.
                        if(commonListItemBeanBaseResultDataInfo != null){
                            if(feedDetailInfoCallBack != null){
                                feedDetailInfoCallBack.onSuccess(commonListItemBeanBaseResultDataInfo.data);
                            }
                        }else{
                            ToastUtil.toast(R.string.data_error);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<CommonListItemBean> commonListItemBeanBaseResultDataInfo, String msg) {
                        super.onDataError(commonListItemBeanBaseResultDataInfo, msg);
                        // For example, code 10012 calls onFeedDelete(10012) and then still toasts
                        // msg, while any other code only toasts.
                        if(commonListItemBeanBaseResultDataInfo != null && commonListItemBeanBaseResultDataInfo.code == 10012){
                            if(feedDetailInfoCallBack != null){
                                feedDetailInfoCallBack.onFeedDelete(commonListItemBeanBaseResultDataInfo.code);
                            }
                        }
                        // Hidden after the callback here, while onSuccess hides it before the
                        // callback.
                        LoadingBarUtils.hideDialog(context);
                        ToastUtil.toast(msg);
                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        LoadingBarUtils.hideDialog(context);
                        ToastUtil.toast(msg);
                    }
                });
    }

    //    回收资源
    public void onDestory(){
        // Cancels the latest detail request only if it exists and is still active.
        if(mFeedDetailSubscription != null && !mFeedDetailSubscription.isUnsubscribed()){
            mFeedDetailSubscription.unsubscribe();
        }
    }
}
