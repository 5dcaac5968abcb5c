package com.melvirex.inf;

import android.content.Context;

/**
 * @描述:同步设备信息接口
 */

public interface SyncDeviceInfo {

    /**
     * 同步设备信息
     * @param platform 平台
     * @param deviceToken 设置标识
     */
    void onSyncDeviceInfo(Context context, String platform, String deviceToken);
}
