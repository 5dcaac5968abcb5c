/*
 * Fetches share data for an item and opens ShareDialog with it. shareAction checks both ids, shows
 * a loading dialog and runs the shareAction request on the io scheduler. The reply is handled on
 * the main thread, where the dialog is hidden and either ShareDialog is shown through the given
 * FragmentManager or a toast appears. Only the latest request's Subscription is kept, and
 * onDestory cancels that one. The instance is a lazily created holder-class singleton.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.ShareBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.fragment.dialog.ShareDialog;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LoadingBarUtils;
import com.jalberen.utils.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareManager {
    private static final String TAG = "ShareManager";

    private Application mAppContext;
    /**
     * Overwritten by each shareAction call, so it refers only to the most recent request, and
     * earlier ones are outside onDestory's reach.
     */
    private Subscription mUserSubscription;


    private ShareManager() {
        this.mAppContext = SampleApplicationLike.getInstance().getApplication();
    }
    public static ShareManager getInstance() {
        return ShareManager.SingletonHolder.sInstance;
    }
    private static class SingletonHolder {
        private static final ShareManager sInstance = new ShareManager();
    }


    /**
     * 分享操作
     */
    public void shareAction(final Context context, final FragmentManager fragmentManager, String userID, String id){
        // TextUtils.isEmpty treats null and empty alike, so a null or empty userID or id never
        // reaches the network and only shows the 参数错误 toast.
        if(!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(id)) {
           LoadingBarUtils.showDialog(context);
           mUserSubscription = ApiServiceFactory.createService(ApiService.class).shareAction(userID,id).observeOn(AndroidSchedulers.mainThread())
                   .subscribeOn(Schedulers.io())
                   .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ShareBean>>(true) {
                       @Override
                       public void onSuccess(BaseResultDataInfo<ShareBean> resultDataInfo) {
                           super.onSuccess(resultDataInfo);
                           LoadingBarUtils.hideDialog(context);
                           if(resultDataInfo != null && resultDataInfo.data!=null) {

                               // fragmentManager is captured at call time and used when the reply
                               // arrives. The dialog is shown under the tag ShareDialog.
                               ShareDialog.getInstance(resultDataInfo.data).showDialog(fragmentManager,"ShareDialog");
                           } else {
                               ToastUtil.toast("数据异常");
                           }
                       }

                       @Override
                       public void onDataError(BaseResultDataInfo<ShareBean> resultDataInfo, String failmsg) {
                           super.onDataError(resultDataInfo, failmsg);
                           // Every path hides the loading dialog before toasting. There is no flag
                           // here to suppress error toasts, so failmsg and errorMsg are always
                           // shown.
                           LoadingBarUtils.hideDialog(context);
                           ToastUtil.toast(failmsg);
                       }

                       @Override
                       public void onException(String errorMsg) {
                           super.onException(errorMsg);
                           LoadingBarUtils.hideDialog(context);
                           ToastUtil.toast(errorMsg);
                       }
                   });
        } else {
            ToastUtil.toast("参数错误");
        }
    }

    /**
     * Does nothing when no share has been started or the last one has already ended.
     */
    public void onDestory(){
        if(mUserSubscription!=null && !mUserSubscription.isUnsubscribed()){
            mUserSubscription.unsubscribe();
        }
    }
}
