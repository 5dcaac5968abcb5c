/*
 * Sends radio collect, uncollect and collected-state requests for a user and reports results
 * through RadioStoreCallBack. Each call builds an ApiService from ApiServiceFactory and runs the
 * request on the RxJava io scheduler. Results are delivered on the Android main thread, so the
 * callbacks, LoadingBarUtils dialogs and toasts all run on the UI thread. storeRadio keeps each
 * Subscription in a shared list that onDestory later unsubscribes and empties, while isStore keeps
 * none. A single instance is created lazily through a holder class and reached with getInstance.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.StoreBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LoadingBarUtils;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 电台收藏Manager
 */

public class RadioStoreManager {

    private static final String TAG = "RadioStoreManager";

    private Application mAppContext;
    /**
     * Holds every Subscription started by storeRadio. Entries stay here after their request
     * finishes and are removed only by onDestory, so the list grows by one per call until then.
     */
    private List<Subscription> mSubscriptionList;


    /**
     * The constructor is private so the holder's instance is the only one. It reads the
     * Application from SampleApplicationLike, which must therefore be ready before the first
     * getInstance call.
     */
    private RadioStoreManager() {
        this.mAppContext = SampleApplicationLike.getInstance().getApplication();
        this.mSubscriptionList = new ArrayList<>();
    }

    public static RadioStoreManager getInstance() {
        return RadioStoreManager.SingletonHolder.sInstance;
    }

    /**
     * The JVM initializes this class on first access inside getInstance. Creation is therefore
     * lazy, and the constructor runs once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final RadioStoreManager sInstance = new RadioStoreManager();
    }

    /**
     * Asks the server whether radioId is collected by userId and passes the flag to onIsStore.
     * Only a non-null result with non-null data reaches the callback. A null result, null data or
     * any failure handled by SimpleHttpObserver gives the caller no callback at all.
     */
    public void isStore(String userId, String radioId, final RadioStoreCallBack radioStoreCallBack) {
        rx.Observable<BaseResultDataInfo<StoreBean>> observable = ApiServiceFactory.createService(ApiService
                .class).isStore(userId, radioId);

        // subscribeOn moves the request to the io scheduler and observeOn brings the result back
        // to the main thread. The Subscription is not stored, so onDestory cannot cancel this
        // request.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<StoreBean>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataInfo<StoreBean> resultInfo) {
                        super.onSuccess(resultInfo);

                        if (resultInfo != null && resultInfo.data != null) {
                            if (radioStoreCallBack != null) {
                                radioStoreCallBack.onIsStore(resultInfo.data.isCollect);
                            }
                        }
                    }
                });

    }

    /**
     * 电台收藏和取消
     */
    public void storeRadio(final Context context, boolean isStore, boolean isLoading, final boolean
            isShowErrorMsg, String userId, String radioId, final RadioStoreCallBack radioStoreCallBack) {
        // isStore picks the endpoint: true calls stroeRadio to collect, and false calls
        // cancelStroeRadio to uncollect. Both branches otherwise handle results the same way and
        // both report success through onStoreSuccess.
        if (isStore) {
            // hideDialog is still called in every handler below, whether or not a dialog was shown
            // here.
            if (isLoading) {
                LoadingBarUtils.showDialog(context);
            }
            rx.Observable<BaseResultInfo> observable = ApiServiceFactory.createService(ApiService.class).stroeRadio
                    (userId, radioId);

            mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(false) {
                        @Override
                        public void onSuccess(BaseResultInfo resultInfo) {
                            super.onSuccess(resultInfo);

                            // The dialog is hidden first so it closes on every onSuccess,
                            // including the null-result case that only shows R.string.data_error.
                            LoadingBarUtils.hideDialog(context);
                            if (resultInfo != null) {
                                if (radioStoreCallBack != null) {
                                    radioStoreCallBack.onStoreSuccess();
                                }
                            } else {
                                // isShowErrorMsg gates only toasts. The callback is never told
                                // about a null result, a data error or an exception, so with the
                                // flag off a failure passes silently.
                                if (isShowErrorMsg) {
                                    ToastUtil.toast(R.string.data_error);
                                }
                            }
                        }

                        // Handles a server-reported failure: hides the dialog and, when allowed,
                        // shows failmsg as given. The callback is not called.
                        @Override
                        public void onDataError(BaseResultInfo resultInfo, String failmsg) {
                            super.onDataError(resultInfo, failmsg);
                            LoadingBarUtils.hideDialog(context);
                            if (isShowErrorMsg) {
                                ToastUtil.toast(failmsg);
                            }
                        }

                        // Receives errorMsg for request failures and handles it the same way as
                        // onDataError.
                        @Override
                        public void onException(String errorMsg) {
                            super.onException(errorMsg);
                            LoadingBarUtils.hideDialog(context);
                            if (isShowErrorMsg) {
                                ToastUtil.toast(errorMsg);
                            }
                        }
                    }));

        } else {
            // The uncollect branch mirrors the collect branch step for step, so a change to one
            // handler normally needs the same change in the other.
            if (isLoading) {
                LoadingBarUtils.showDialog(context);
            }
            rx.Observable<BaseResultInfo> observable = ApiServiceFactory.createService(ApiService.class)
                    .cancelStroeRadio(userId, radioId);

            mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(false) {
                        @Override
                        public void onSuccess(BaseResultInfo resultInfo) {
                            super.onSuccess(resultInfo);
                            LoadingBarUtils.hideDialog(context);
                            if (resultInfo != null) {
                                if (radioStoreCallBack != null) {
                                    radioStoreCallBack.onStoreSuccess();
                                }
                            } else {
                                if (isShowErrorMsg) {
                                    ToastUtil.toast(R.string.data_error);
                                }
                            }
                        }

                        @Override
                        public void onDataError(BaseResultInfo resultInfo, String failmsg) {
                            super.onDataError(resultInfo, failmsg);
                            LoadingBarUtils.hideDialog(context);
                            if (isShowErrorMsg) {
                                ToastUtil.toast(failmsg);
                            }
                        }

                        @Override
                        public void onException(String errorMsg) {
                            super.onException(errorMsg);
                            LoadingBarUtils.hideDialog(context);
                            if (isShowErrorMsg) {
                                ToastUtil.toast(errorMsg);
                            }
                        }
                    }));
        }
    }

    /**
     * onStoreSuccess is used by storeRadio for both collect and uncollect, so it does not say
     * which one happened. onIsStore is used only by isStore.
     */
    public interface RadioStoreCallBack {
        void onStoreSuccess();

        void onIsStore(boolean isStore);
    }

    /**
     * Unsubscribes every stored request still running, then clears the list, so results arriving
     * afterwards no longer reach callbacks, dialogs or toasts. The instance stays usable
     * afterwards, and new requests simply add new entries.
     */
    public void onDestory() {
        for (Subscription subscription : mSubscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }

}
