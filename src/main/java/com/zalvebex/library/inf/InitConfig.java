package com.zalvebex.library.inf;

/**
 * 向sdk提供初始化信息，如微信id等
 */
public interface InitConfig {

    /**
     * 获取微信id
     *
     * @return 返回微信应用id
     */
    String getWxId();


    /**
     * 获取QQ id
     *
     * @return 返回QQ应用id
     */
    String getQqId();
}
