/*
 * Implements SyncDeviceInfo by sending the channel, device token and device details to the server
 * through syncDeciceInfo. The details come from CommonSingleton, plus a notification-enabled flag.
 * The response is handled only by the default observer, created with false.
 */
package com.jalberen.inf;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.melvirex.inf.SyncDeviceInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 同步设备id实现
* */
public class SyncDeviceInfoImp implements SyncDeviceInfo {
    @Override
    public void onSyncDeviceInfo(Context context, String channel, String devicetoken) {
        DriverLogUtils.e("onSyncDeviceInfo", "devicetoken===" + devicetoken+"===channel===="+channel);
        // The request runs on the io scheduler and its result is observed on the Android main
        // thread; the literals "1" and "1001" are sent exactly as written.
        ApiServiceFactory.createService(ApiService.class).syncDeciceInfo(channel, CommonSingleton.getInstance().appVersion, "1", devicetoken, CommonSingleton.getInstance().mobileBrandModel, isOpenNotification(context), CommonSingleton.getInstance().appIMEI, "1001",CommonSingleton.getInstance().systemVersion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(false) {
                    @Override
                    public void onSuccess(BaseResultInfo o) {
                        super.onSuccess(o);
                    }

                });
    }
    /**
     * Returns "1" when notifications are enabled for the app and "0" when they are not; a null
     * context also yields "1".
     */
    private String isOpenNotification(Context context){
        if (context!=null){
            boolean enabled = NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
            if (enabled){
                return "1";
            }else {
                return "0";
            }
        }
        return "1";
    }
}
