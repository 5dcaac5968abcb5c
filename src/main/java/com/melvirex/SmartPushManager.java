/*
 * Process-wide entry point for push: a singleton that stores the configuration and the vendor
 * PushProcess chosen by PushFactory. init must run first. getToken checks for a stored
 * configuration, throws IllegalStateException without one, then delegates to the vendor process.
 * The broadcast action and extra-key constants are exposed for other code to use.
 */
package com.melvirex;

import android.app.Activity;

import com.melvirex.inf.PushProcess;

/**
 * @描述: 公共的推处理工具类
 */

public class SmartPushManager {


    /**
     * tag标识
     */
    public static final String TAG = SmartPushManager.class.getSimpleName();

    /**
     * push接受广播,透传数据 aciton
     */
    public final static String ACTION_PUSH_RECEIVE = "com.jalberen.android.ACTION_PUSH_RECEIVE";

    /**
     * push点击跳转广播
     */
    public final static String ACTION_PUSH_CLICK = "com.jalberen.android.ACTION_PUSH_CLICK";

    /**
     * 携带信息 key
     */
    public final static String PUSH_EXTRA_DATA = "com.jalberen.android.PUSH_EXTRA_DATA";

    /**
     * 没有初始化的错误提示
     */
    private static final String ERROR_NOT_INIT = "must be init with configuration before using";

    /**
     * 配置信息
     */
    private InitPushConfiguration mInitConfiguration;

    /**
     * push SDK处理接口
     */
    private PushProcess mPushProcess;

    /**
     * 获取单例
     */
    public static SmartPushManager getInstance() {
        return SingletonHolder.sInstance;
    }


    /**
     * 初始化配置参数
     */
    public synchronized void init(InitPushConfiguration configuration) {
        // Stored before the vendor process is created. HwPushService.onToken reads this
        // configuration to find the SyncDeviceInfo callback.
        this.mInitConfiguration = configuration;
        //按手机厂商创建push处理类
        mPushProcess = PushFactory.create();
        //SDK初始化
        mPushProcess.init(mInitConfiguration.application, mInitConfiguration.initConfig, mInitConfiguration.mSyncDeviceInfo, mInitConfiguration.isOpenLogs);

    }

    /**
     * 检查配置信息
     */
    private void checkConfiguration() {
        if (this.mInitConfiguration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * 获取token
     */
    public void getToken(Activity activity) {
        checkConfiguration();
        mPushProcess.getToken(activity);
    }

    /**
     * 是否初始化了
     */
    public boolean isInited() {
        return this.mInitConfiguration != null;
    }


    /**
     * 获取初始化参数
     */
    public InitPushConfiguration getInitConfiguration() {
        return mInitConfiguration;
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which class initialization guarantees
         * happens once, on the first getInstance call.
         */
        private final static SmartPushManager sInstance = new SmartPushManager();
    }


}
