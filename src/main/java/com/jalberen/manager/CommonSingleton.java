/*
 * Holds app-wide session and device values, such as token, user id, city id and version strings,
 * as public mutable fields on one shared instance, with a fixed platform code as a constant. Every
 * field starts as an empty string, so readers get "" rather than null until something assigns a
 * value.
 */
package com.jalberen.manager;

/**
 * Description: 放一些全局变量
 */

public class CommonSingleton {

    private CommonSingleton() {
    }

    private static class SingletonHolder {
        private static final CommonSingleton sInstance = new CommonSingleton();
    }

    public static CommonSingleton getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 存储平台号
     */
    public static final String PLATFORM = "1";

    /**
     * 本地的APP版本名称
     */
    public String appVersion = "";
    /**
     * 用户的token
     */
    public String token = "";
    /**
     * 用户的 userId
     */
    public String userId = "";
    /**
     * 用户城市id
     */
    public String cityId = "";

    /**
     * 记录唯一标识码
     */
    public String appIMEI = "";

    /**
     * 手机品牌型号
     */
    public String mobileBrandModel = "";

    /**
     * 系统版本
     */
    public String systemVersion = "";

    /**
     * 渠道号
     */
    public String channelNum = "";

}
