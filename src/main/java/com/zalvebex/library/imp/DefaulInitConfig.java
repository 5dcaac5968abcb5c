/*
 * Supplies the WeChat and QQ app ids that InitConfig requires as fixed string constants, which
 * each getter returns unchanged.
 */
package com.zalvebex.library.imp;

import com.zalvebex.library.inf.InitConfig;

public class DefaulInitConfig implements InitConfig {

    /**
     * 微信应用id
     */
    private final static String WX_ID = "YOUR_WX_APP_ID";

    /**
     * QQ应用id
     */
    private final static String QQ_ID = "YOUR_QQ_APP_ID";


    @Override
    public String getWxId() {
        return WX_ID;
    }

    @Override
    public String getQqId() {
        return QQ_ID;
    }
}
