/*
 * Registers with MiPush using the app id and key from InitConfig. Later it reports the regId as
 * the device token through the SyncDeviceInfo given to init, so init must run before getToken.
 */
package com.melvirex.platformType.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.melvirex.PushFactory;
import com.melvirex.inf.InitConfig;
import com.melvirex.inf.PushProcess;
import com.melvirex.inf.SyncDeviceInfo;
import com.melvirex.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * @描述:小米push处理类
 */
public class XiaomiPushProcess implements PushProcess {

    private static final String TAG = "XiaomiPushProcess";

    private SyncDeviceInfo mSyncDeviceInfo;

    @Override
    public void init(Application context, InitConfig initConfig, SyncDeviceInfo mSyncDeviceInfo, boolean isOpenLogs) {
        this.mSyncDeviceInfo = mSyncDeviceInfo;
        MiPushClient.registerPush(context, initConfig.getXmAppId(), initConfig.getXmAppKey());
    }

    /**
     * 注册成功后的 regId 即为设备 token，同步给服务端
     */
    @Override
    public void getToken(Activity activity) {
        // A null or empty regId, or a missing SyncDeviceInfo, syncs nothing, and nothing here
        // retries.
        String regId = MiPushClient.getRegId(activity.getApplicationContext());
        LogUtils.e(TAG, "regId为:" + regId);
        if (!TextUtils.isEmpty(regId) && mSyncDeviceInfo != null) {
            mSyncDeviceInfo.onSyncDeviceInfo(activity.getApplicationContext(), PushFactory.getPlatform(), regId);
        }
    }
}
