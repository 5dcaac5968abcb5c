/*
 * Fetches a user's community detail record from the ApiService with RxJava 1 and reports it
 * through QuanInfoCallBack. onBefore fires first, then the result ends in onSuccess with the data
 * or onError with a message. The network call runs on the io scheduler and results come on the
 * Android main thread. The last request's subscription is kept so onDestory can cancel it.
 */
package com.jalberen.manager;

import android.app.Application;
import android.text.TextUtils;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * package: com.jalberen.manager
 */
public class QuanDetailManager {

    private static final String TAG = "QuanDetailManager";
    private Application mAppContext;
    /**
     * Holds only the newest request; a second getQuanInfo overwrites it without unsubscribing the
     * first, so onDestory cancels only the latest.
     */
    private Subscription mUserSubscription;

    private static class SingletonHolder {
        private static final QuanDetailManager sInstance = new QuanDetailManager();
    }

    /**
     * Reads the application from SampleApplicationLike, so that instance must exist before
     * getInstance is first called.
     */
    private QuanDetailManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static QuanDetailManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void getQuanInfo(String userId, final QuanInfoCallBack quanInfoCallBack) {
        // onBefore runs even for an empty userId, which then ends in onError without a request.
        if (quanInfoCallBack != null) {
            quanInfoCallBack.onBefore();
        }
        if (!TextUtils.isEmpty(userId)){
            // subscribeOn(io) runs the request off the main thread and observeOn(mainThread)
            // delivers the callbacks on it, so UI code can use the result directly.
            mUserSubscription = ApiServiceFactory.createService(ApiService.class).getCommunityInfo(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<QuanDetailBean>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<QuanDetailBean> baseResultDataInfo) {
                            // super runs first, so the base observer's own handling happens before
                            // the caller is told.
                            super.onSuccess(baseResultDataInfo);
                            // A missing wrapper or a null data field is reported as an error, not
                            // as success with null.
                            if (baseResultDataInfo!=null&&baseResultDataInfo.data!=null) {
                                if (quanInfoCallBack!=null) {
                                    quanInfoCallBack.onSuccess(baseResultDataInfo.data);
                                }
                            } else {
                                if (quanInfoCallBack!=null) {
                                    quanInfoCallBack.onError("data is null");
                                }
                            }
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<QuanDetailBean> baseResultDataInfo, String errorMag) {
                            super.onDataError(baseResultDataInfo, errorMag);
                            if (quanInfoCallBack!=null) {
                                quanInfoCallBack.onError(errorMag);
                            }
                        }

                        @Override
                        public void onException(String errorMag) {
                            super.onException(errorMag);
                            if (quanInfoCallBack!=null) {
                                quanInfoCallBack.onError(errorMag);
                            }
                        }
                    });
        } else {
            if (quanInfoCallBack!=null) {
                quanInfoCallBack.onError("userId is null");
            }
        }


    }


    public void onDestory() {
        // Skips a request that was never made or has already ended; the field is not cleared, so
        // later calls see it unsubscribed and do nothing.
        if (mUserSubscription != null && !mUserSubscription.isUnsubscribed()) {
            mUserSubscription.unsubscribe();
        }
    }

    public interface QuanInfoCallBack {
        void onBefore();

        void onSuccess(QuanDetailBean quanDetailBean);

        void onError(String errorMag);
    }
}
