/*
 * Huawei implementation of PushProcess built on HMSAgent. init schedules HMSAgent.init on the main
 * thread. getToken connects through an Activity and, once connected, requests a token. The handler
 * here receives only a return code, which is logged.
 */
package com.melvirex.platformType.huawei;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.melvirex.inf.InitConfig;
import com.melvirex.inf.PushProcess;
import com.melvirex.inf.SyncDeviceInfo;
import com.melvirex.utils.LogUtils;

/**
 * @描述:华为push处理类
 */

public class HWPushProcess implements PushProcess {

    private static final String TAG = "HWPushProcess";

    @Override
    public void init(final Application context, InitConfig initConfig, SyncDeviceInfo mSyncDeviceInfo, boolean isOpenLogs) {
        // Posting to the main looper runs HMSAgent.init on the UI thread even when init is called
        // from a background thread, and this method returns before that initialization has run.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                HMSAgent.init(context);
            }
        });
    }

    @Override
    public void getToken(Activity activity) {

        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // Zero counts as a successful connection. Any other code is logged, and no token
                // is requested.
                final int codeSuccess = 0;
                if (rst == codeSuccess) {
                    LogUtils.e(TAG, "onConnect === 成功");
                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rtnCode) {
                            LogUtils.e(TAG, "getToken ==onResult...end, rtnCode=" + rtnCode);
                        }
                    });
                } else {
                    LogUtils.e(TAG, "onConnect === 失败" + rst);
                }

            }
        });
    }
}
