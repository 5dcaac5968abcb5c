/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog through
 * the caller's FragmentManager. An optional loading dialog is shown before the request. It is
 * hidden in each of the three result callbacks, so it closes on success, on a server error and on
 * an exception. Error toasts appear only when the caller asks for them, which lets a silent check
 * and a user-initiated check share one path. The latest subscription is kept so onDestory can
 * cancel it.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.UpdateAppBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.fragment.dialog.UpdateDialog;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.LoadingBarUtils;
import com.jalberen.utils.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUpdateManager {

    private static final String TAG = "CheckUpdateManager";
    
    private Application mAppContext;
    private Subscription mUpdateSubscription;

    private static class SingletonHolder {
        private static final CheckUpdateManager sInstance = new CheckUpdateManager();
    }

    private CheckUpdateManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static CheckUpdateManager getInstance() {
        return CheckUpdateManager.SingletonHolder.sInstance;
    }

    /**
     * context is used for the loading dialog and fragmentManager for the update dialog. The
     * callback holds both until the response arrives.
     */
    public void checkUpdate(final Context context,
                            final boolean showLoading, final boolean isShowErrorMsg,
                            final FragmentManager fragmentManager){
        if(showLoading){
            LoadingBarUtils.showDialog(context);
        }
        mUpdateSubscription = ApiServiceFactory.createService(ApiService.class)
                .checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<UpdateAppBean>>(false){

                    @Override
                    public void onSuccess(BaseResultDataInfo<UpdateAppBean> updateAppBean) {
                        super.onSuccess(updateAppBean);
                        // Called whether or not showLoading was true.
                        LoadingBarUtils.hideDialog(context);
                        if(updateAppBean != null && updateAppBean.data != null){
                            // Any needUpdateVersion other than the string "0", including null,
                            // opens the dialog. For example, "1" shows UpdateDialog and "0" does
                            // nothing.
                            if(!"0".equals(updateAppBean.data.needUpdateVersion)){
                                UpdateDialog.getInstance(updateAppBean.data)
                                        .showDialog(fragmentManager, "UpdateDialog");
                            }
                        }else{
                            // A missing payload is reported as a generic data error only when
                            // isShowErrorMsg is set. Otherwise the check ends silently.
                            if(isShowErrorMsg){
                                ToastUtil.toast(R.string.data_error);
                            }
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<UpdateAppBean> updateAppBean, String msg) {
                        super.onDataError(updateAppBean, msg);
                        LoadingBarUtils.hideDialog(context);
                        // Server errors and, below, exceptions show the message given by the
                        // observer, again only when isShowErrorMsg is set.
                        if(isShowErrorMsg){
                            ToastUtil.toast(msg);
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        LoadingBarUtils.hideDialog(context);
                        if(isShowErrorMsg){
                            ToastUtil.toast(msg);
                        }
                    }
                });
    }

    //销毁资源
    public void onDestory(){
        // Cancels only a subscription that exists and is still active, so a second call does
        // nothing.
        if(mUpdateSubscription != null && !mUpdateSubscription.isUnsubscribed()){
            mUpdateSubscription.unsubscribe();
        }
    }
}
