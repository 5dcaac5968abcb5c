/*
 * Sends an edit of a user's profile fields (head image url, nickname, gender, birthday, signature)
 * to the server and reports completion through UpdateUserInfoCallBack. updateUserInfo shows a
 * loading dialog, runs the request on the io scheduler and handles the reply on the main thread.
 * The dialog is hidden on every outcome. The Subscription of the latest request is kept so
 * onDestory can cancel it. The instance is a lazily created holder-class singleton.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LoadingBarUtils;
import com.jalberen.utils.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更新用户信息
 */

public class UpdateUserInfoManager {
    private static final String TAG = "UpdateUserInfoManager";

    private Application mAppContext;
    /**
     * Replaced on each updateUserInfo call, so only the newest request can be cancelled by
     * onDestory.
     */
    private Subscription mUpdateUserSubscription;

    private UpdateUserInfoManager() {
        this.mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static UpdateUserInfoManager getInstance() {
        return UpdateUserInfoManager.SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final UpdateUserInfoManager sInstance = new UpdateUserInfoManager();
    }


    /**
     * All field values are passed to ApiService.updateUserInfo as given; no field is checked here
     * for null or empty.
     */
    public void updateUserInfo(final Context context, final String userId, String headrUrl, String nickname, String gender, String birthday,
                               String signature, final UpdateUserInfoCallBack userInfoCallBack) {
        LoadingBarUtils.showDialog(context);
        mUpdateUserSubscription = ApiServiceFactory.createService(ApiService.class).updateUserInfo(userId,
                headrUrl, nickname, gender, birthday, signature).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onSuccess(BaseResultInfo resultInfo) {
                        super.onSuccess(resultInfo);
                        LoadingBarUtils.hideDialog(context);
                        // With a non-null result the callback's onSuccess runs. A null result
                        // shows R.string.data_error instead, and the callback is not called.
                        if (resultInfo != null) {
                            if (userInfoCallBack != null) {
                                userInfoCallBack.onSuccess();
                            }
                        } else {
                            ToastUtil.toast(R.string.data_error);
                        }
                        ToastUtil.toast("更新成功");
                    }

                    @Override
                    public void onDataError(BaseResultInfo resultInfo, String failmsg) {
                        // The dialog is hidden before delegating to the superclass. The caller's
                        // callback gets no failure notice, either here or in onException.
                        LoadingBarUtils.hideDialog(context);
                        super.onDataError(resultInfo, failmsg);
                    }

                    @Override
                    public void onException(String errorMsg) {
                        LoadingBarUtils.hideDialog(context);
                        super.onException(errorMsg);
                    }
                });
    }

    public interface UpdateUserInfoCallBack {
        void onSuccess();
    }

    /**
     * Does nothing when no update was started or the last one has already ended.
     */
    public void onDestory() {
        if (mUpdateUserSubscription != null && !mUpdateUserSubscription.isUnsubscribed()) {
            mUpdateUserSubscription.unsubscribe();
        }
    }


}
