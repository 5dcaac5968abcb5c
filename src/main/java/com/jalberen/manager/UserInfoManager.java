/*
 * Loads a user's profile and reports it through UserInfoCallBack. getUserInfo calls onBefore and
 * rejects an empty userId. Otherwise it runs getTabUserInfo on the io scheduler and delivers
 * onSuccess or onError on the main thread. SimpleUserInfoCallBack gives empty versions of all
 * three methods, so a caller can override only the ones it needs. The instance is a lazily created
 * holder-class singleton.
 */
package com.jalberen.manager;

import android.app.Application;
import android.text.TextUtils;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户信息
 */

public class UserInfoManager {
    private static final String TAG = "XmlyPlayManager";

    private Application mAppContext;
    /**
     * Holds the latest getUserInfo request; each call replaces it.
     */
    private Subscription mUserSubscription;
    private final static int CURRENT_PAGE = 1;
    private final static int PAGE_SIZE = 10;


    private UserInfoManager() {
        this.mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static UserInfoManager getInstance() {
        return UserInfoManager.SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final UserInfoManager sInstance = new UserInfoManager();
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(String userId, final UserInfoCallBack userInfoCallBack) {

        // onBefore runs first on every call, including the empty-userId case, where the caller
        // then sees exactly one onError.
        if (userInfoCallBack != null) {
            userInfoCallBack.onBefore();
        }

        // isEmpty covers both null and empty, and either ends in onError with userId is null
        // without any request being sent.
        if (!TextUtils.isEmpty(userId)) {
            mUserSubscription = ApiServiceFactory.createService(ApiService.class)
                    .getTabUserInfo(userId).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<UserResponse>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<UserResponse> resultDataInfo) {
                            super.onSuccess(resultDataInfo);

                            // Only a non-null wrapper with non-null data counts as success;
                            // anything else becomes onError with the fixed text data is null.
                            if (resultDataInfo != null && resultDataInfo.data != null) {
                                if (userInfoCallBack != null) {
                                    userInfoCallBack.onSuccess(resultDataInfo.data);
                                }

                            } else {
                                if (userInfoCallBack != null) {
                                    userInfoCallBack.onError("data is null");
                                }
                            }
                        }

                        // Both failure handlers forward their message to onError unchanged, so the
                        // caller cannot tell a server-reported failure from a request failure by
                        // which method is called.
                        @Override
                        public void onDataError(BaseResultDataInfo<UserResponse> resultDataInfo, String failmsg) {
                            super.onDataError(resultDataInfo, failmsg);
                            if (userInfoCallBack != null) {
                                userInfoCallBack.onError(failmsg);
                            }
                        }

                        @Override
                        public void onException(String errorMsg) {
                            super.onException(errorMsg);
                            if (userInfoCallBack != null) {
                                userInfoCallBack.onError(errorMsg);
                            }
                        }
                    });
        } else {
            if (userInfoCallBack != null) {
                userInfoCallBack.onError("userId is null");
            }
        }
    }


    /**
     * onBefore comes before any onSuccess or onError, and onSuccess is only ever given non-null
     * data.
     */
    public interface UserInfoCallBack {
        void onBefore();

        void onSuccess(UserResponse userResponse);

        void onError(String failMsg);
    }


    public void onDestory() {

    }


    /**
     * Every method is empty, so any callback that is not overridden is ignored.
     */
    public static class SimpleUserInfoCallBack implements UserInfoCallBack {

        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess(UserResponse userResponse) {

        }

        @Override
        public void onError(String failMsg) {

        }

    }


}
