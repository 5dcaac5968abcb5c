/*
 * Process-wide holder for the InitConfiguration. getInstance returns one lazily created instance,
 * init stores the configuration, and readers such as SmartApiManager fetch it with
 * getInitConfiguration.
 */
package com.zalvebex.library;

/**
 * 主要的管理类
 */
public class InitManager {
    private static final String ERROR_NOT_INIT = "must be init with configuration before using";

    public static final String TAG = InitManager.class.getSimpleName();

    private InitConfiguration mInitConfiguration;

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once.
     */
    private static class SingletonHolder {
        private static final InitManager sInstance = new InitManager();
    }

    public static InitManager getInstance() {
        return InitManager.SingletonHolder.sInstance;
    }

    /**
     * InitConfig初始化
     *
     * @param mInitConfiguration mInitConfiguration
     */
    public synchronized void init( InitConfiguration mInitConfiguration ) {
        // A later call replaces the stored configuration, but SDK objects SmartApiManager has
        // already created are kept.
        this.mInitConfiguration = mInitConfiguration;
    }

    /**
     * 检查是否已经初始化, 未初始化时抛出异常
     */
    private void checkConfiguration() {
        if ( mInitConfiguration == null ) {
            throw new IllegalStateException( ERROR_NOT_INIT );
        }
    }

    /**
     * 判断是否已经初始化
     *
     * @return boolean
     */
    public boolean isInited() {
        return mInitConfiguration != null;
    }

    /**
     * 获取Initconfig
     *
     * @return InitConfiguration
     */
    public InitConfiguration getInitConfiguration() {
        // Returns null until init is called; SmartApiManager checks for that itself.
        return mInitConfiguration;
    }
}
