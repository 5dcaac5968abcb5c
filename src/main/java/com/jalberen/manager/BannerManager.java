/*
 * Fetches banner ads for the device's current longitude and latitude and passes the list to a
 * caller's callback. A single lazily created instance keeps the subscription of the latest
 * request. getImages replaces that subscription on each call, and onDestory cancels it if it is
 * still active. The request runs on the IO scheduler and its results arrive on the Android main
 * thread, so callbacks may touch views.
 */
package com.jalberen.manager;

import android.app.Application;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.BannerBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LocationUtils;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Banner图管理
 */

public class BannerManager {
    private static final String TAG = "BannerManager";

    /**
     * Receives the outcome of getImages on the main thread: onSuccess gets a non-empty list, and
     * onError gets a message in every other case.
     */
    public interface BannerCallBack{
        void onSuccess(List<BannerBean> banners);
        void onError(String msg);
    }

    private Application mAppContext;
    /**
     * Holds only the most recent banner request, because each getImages call overwrites it, so
     * onDestory can cancel just that one.
     */
    private Subscription mBannerSubscription;

    private BannerManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    /**
     * Holder idiom: sInstance is built when getInstance first touches this class, which gives one
     * lazily created instance without explicit locking.
     */
    private static class SingletonHolder {
        private static final BannerManager sInstance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return BannerManager.SingletonHolder.sInstance;
    }

    //    获取banner图
    public void getImages(final BannerCallBack bannerCallBack){
        // Longitude and latitude are read when getImages is called, not when the response arrives.
        mBannerSubscription = ApiServiceFactory.createService(ApiService.class)
                .getBannerAd(LocationUtils.getLongitude(), LocationUtils.getLatitude())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<BannerBean>>(false){
                    @Override
                    public void onSuccess(BaseResultDataList<BannerBean> beanBaseResultDataList) {
                        super.onSuccess(beanBaseResultDataList);
                        // A null response, null data and an empty list all reach onError as "data
                        // is null". For example, a list of 0 banners goes to the branch at 64
                        // instead of onSuccess.
                        if(beanBaseResultDataList != null && beanBaseResultDataList.data != null && beanBaseResultDataList.data.size() > 0){
                            if(bannerCallBack != null){
                                bannerCallBack.onSuccess(beanBaseResultDataList.data);
                            }else if(bannerCallBack != null){
                                bannerCallBack.onError("data is null");
                            }
                        }else if(bannerCallBack != null){
                            bannerCallBack.onError("data is null");
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataList<BannerBean> beanBaseResultDataList, String msg) {
                        // Server-reported errors and, below, transport exceptions are both passed
                        // on as plain messages, so callers handle a single onError path.
                        super.onDataError(beanBaseResultDataList, msg);
                        if(bannerCallBack != null){
                            bannerCallBack.onError(msg);
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        if(bannerCallBack != null){
                            bannerCallBack.onError(msg);
                        }
                    }
                });
    }

    //    回收资源
    public void onDestory(){
        // Skips a null subscription (getImages was never called) and one that has already
        // finished, so repeated calls do nothing extra.
        if(mBannerSubscription != null && !mBannerSubscription.isUnsubscribed()){
            mBannerSubscription.unsubscribe();
        }
    }
}
