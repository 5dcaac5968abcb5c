/*
 * Fallback InitConfig that the Builder uses when none is set. It returns two fixed string
 * constants as the Xiaomi app id and key.
 */
package com.melvirex.imp;

import com.melvirex.inf.InitConfig;

public class DefaulInitConfig implements InitConfig {
    private static final String XIAO_MI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAO_MI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    @Override
    public String getXmAppId() {
        return XIAO_MI_APP_ID;
    }

    @Override
    public String getXmAppKey() {
        return XIAO_MI_APP_KEY;
    }
}
