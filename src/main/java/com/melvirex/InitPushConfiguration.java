/*
 * Holds the settings a push setup needs: the Application, a log switch, an InitConfig with the app
 * credentials and an optional SyncDeviceInfo callback. Callers chain the Builder setters and
 * finish with builder(context). That call fills a missing InitConfig with DefaulInitConfig before
 * constructing the configuration. The constructor also passes the log flag to LogUtils, so
 * building a configuration switches logging even before it reaches SmartPushManager.init.
 */
package com.melvirex;

import android.app.Application;

import com.melvirex.imp.DefaulInitConfig;
import com.melvirex.inf.InitConfig;
import com.melvirex.inf.SyncDeviceInfo;
import com.melvirex.utils.LogUtils;

public class InitPushConfiguration {
    final Application application;
    final boolean isOpenLogs;
    final InitConfig initConfig;
    final SyncDeviceInfo mSyncDeviceInfo;

    public InitPushConfiguration(Builder builder) {
        application = builder.context;
        isOpenLogs = builder.isOpenLogs;
        this.initConfig = builder.initConfig;
        mSyncDeviceInfo = builder.syncDeviceInfo;
        // Runs on every construction and hands the flag to LogUtils.
        LogUtils.openLogs(isOpenLogs);
    }

    /**
     * 返回Push参数配置类
     *
     * @return 类
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * 返回全局上下文
     *
     * @return 全局上下文
     */
    public Application getContext() {
        return application;
    }

    /**
     * 是否开开启了逻辑输出
     *
     * @return 是否开开启了逻辑输出
     */
    public boolean isOpenLogs() {
        return isOpenLogs;
    }

    /**
     * 同步设备信息接口
     * @return SyncDeviceInfo
     */
    public SyncDeviceInfo getSyncDeviceInfo(){
        return mSyncDeviceInfo;
    }


    public static class Builder {

        private Application context;
        /**
         * Defaults to false, so logging stays off unless isOpenLogs(true) is called.
         */
        private boolean isOpenLogs = false;
        private InitConfig initConfig;
        private SyncDeviceInfo syncDeviceInfo;

        /**
         * push 参数配置类
         *
         * @param initConfig push 参数配置
         */
        public Builder setInitConfig(InitConfig initConfig) {
            this.initConfig = initConfig;
            return this;
        }

        /**
         * 是否开启了逻辑输出
         *
         * @param openLogs 是否开启了逻辑输出  true:开发模式 ， false:release 模式
         */
        public Builder isOpenLogs(boolean openLogs) {
            isOpenLogs = openLogs;
            return this;
        }

        /**
         * 同步设备信息接口
         * @param syncDeviceInfo 参数
         */
        public Builder setSyncDeviceInfo(SyncDeviceInfo syncDeviceInfo){
            this.syncDeviceInfo = syncDeviceInfo;
            return this;
        }

        /**
         * 创建所需要的变量
         */
        public InitPushConfiguration builder(Application context) {
            // The Application is supplied only at build time, and defaults are applied before the
            // constructor copies the builder's fields.
            this.context = context;
            initEmptyFieldsWithDefaultValues();
            return new InitPushConfiguration(this);
        }

        /**
         * 如果有些参数没有设置，就用默认的值
         */
        private void initEmptyFieldsWithDefaultValues() {
            // Only InitConfig gets a default. A null SyncDeviceInfo stays null, and readers such
            // as HwPushService check for it before use.
            if (initConfig == null) {
                initConfig = new DefaulInitConfig();
            }
        }
    }

}
