package com.melvirex.inf;

import android.app.Activity;
import android.app.Application;

/**
 * @描述:SDK 处理接口
 */

public interface PushProcess {

    /**
     * push 初始化
     * @param context  全局上下文
     * @param initConfig push 参数配置
     * @param mSyncDeviceInfo 同步设置信息接口
     * @param isOpenLogs 是否开启日志输出
     */
    void init(Application context, InitConfig initConfig, SyncDeviceInfo mSyncDeviceInfo,boolean isOpenLogs);

    /**
     * 获取token
     */
    void getToken(Activity activity);

}
