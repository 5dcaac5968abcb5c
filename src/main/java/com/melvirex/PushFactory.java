/*
 * Picks a vendor push implementation from the device's manufacturer and brand, and records a
 * matching platform code in static state that getPlatform reads later.
 */
package com.melvirex;

import android.os.Build;

import com.melvirex.inf.PushProcess;
import com.melvirex.platformType.huawei.HWPushProcess;
import com.melvirex.platformType.xiaomi.XiaomiPushProcess;
import com.melvirex.utils.LogUtils;

/**
 * @描述:推送处理类
 */

public class PushFactory {

    /**
     * Holds "3" until create() runs, and afterwards the value set by the most recent call.
     */
    private static String mPlatform = "3";//平台类型

    public static PushProcess create() {

        PushProcess pushProcess;

        //获取手机厂商与类型
        String phoneType = (Build.MANUFACTURER + "-" + Build.BRAND).toLowerCase();
        LogUtils.e("phoneType=" + phoneType);
        if (phoneType.contains("huawei")) {//华为
            pushProcess = new HWPushProcess();
            mPlatform = "5";
        } else if (phoneType.contains("xiaomi")) {//小米
            pushProcess = new XiaomiPushProcess();
            mPlatform = "3";
        } else {
            //默认为小米
            pushProcess = new XiaomiPushProcess();
            mPlatform = "3";
        }
        return pushProcess;
    }

    public static String getPlatform() {
        return mPlatform;
    }

}
