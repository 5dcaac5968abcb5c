package com.melvirex.inf;

/**
 * @描述:push 参数配置类
 */

public interface InitConfig {

    /**
     * 获取小米的APPID
     */
    String getXmAppId();

    /**
     * 获取小米的APPKEY
     */
    String getXmAppKey();

}
