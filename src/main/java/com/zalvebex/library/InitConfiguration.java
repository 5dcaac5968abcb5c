/*
 * Holds the library's global settings, a Context, a log switch and an InitConfig, which are
 * assembled through the nested Builder. Calling builder(context) stores the context, fills in a
 * DefaulInitConfig when none was set, and then constructs the instance. InitManager.init keeps the
 * result for SmartApiManager to read.
 */
package com.zalvebex.library;

import android.content.Context;

import com.zalvebex.library.imp.DefaulInitConfig;
import com.zalvebex.library.inf.InitConfig;
import com.zalvebex.library.utils.LogUtils;

/**
 * <br>
 * 类描述: 全局的Config类<br>
 */
public class InitConfiguration {
    final Context context;

    final boolean isOpenLogs;

    final InitConfig initConfig;

    /**
     * Constructing an instance also sets the LogUtils log switch, so the most recently built
     * configuration decides whether logs are on. Calling this constructor directly with a Builder
     * skips the default InitConfig fill.
     */
    public InitConfiguration( Builder builder ) {
        this.context = builder.context;
        this.isOpenLogs = builder.isOpenLogs;
        this.initConfig = builder.initConfig;
        LogUtils.openLogs( isOpenLogs );
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builder
     */
    public static class Builder {

        private InitConfig initConfig;

        private Context context;

        /**
         * Logs stay off unless isOpenLogs(true) is called.
         */
        private boolean isOpenLogs = false;

        /**
         * 设置初始化类
         *
         * @param initConfig 初始化类
         *
         * @return Builder
         */
        public Builder setInitConfig( InitConfig initConfig ) {
            this.initConfig = initConfig;
            return this;
        }

        /**
         * 设置是否打开Log开关
         *
         * @param openLogs boolean
         *
         * @return Builder
         */
        public Builder isOpenLogs( boolean openLogs ) {
            isOpenLogs = openLogs;
            return this;
        }

        /**
         * 创建Configuration.
         *
         * @param context context
         *
         * @return InitConfiguration
         */
        public InitConfiguration builder( Context context ) {
            this.context = context;
            initEmptyFieldsWithDefaultValues();
            return new InitConfiguration( this );
        }

        private void initEmptyFieldsWithDefaultValues() {
            if ( initConfig == null ) {
                initConfig = new DefaulInitConfig();
            }
        }
    }
}
