/*
 * Collects shared keys and values: the login preference key, WebView intent extra keys, agreement
 * URLs, the phone-number pattern and external-storage paths.
 */
package com.jalberen.utils;

import android.os.Environment;

import java.io.File;

// 用于存放一些用到静态变量
public class AppConstant {

    //是否登录
    public final static String IS_LOGIN = "is_login";

    /**
     * Read once at class load from the external storage root; UPDATE_FILE_PATH is built from it,
     * and both are mutable statics, unlike the final keys.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Full path of the update APK under the jalbeRen folder on external storage.
     */
    public static String UPDATE_FILE_PATH = AppConstant.SDCARD_PATH + File.separator + "jalbeRen/update/driver_site.apk";

    public static final String ALREAD_LAST_VERSION = "0";

    //可以后退的web页面通过extra传入的key
    public static final String WEB_CAN_GO_BACK = "can_go_back";

    //web页标题 通过extra传入的key
    public static final String WEB_TITLE_KEY = "title";

    //web页面的Url 通过extra传入的key
    public static final String WEB_URL_KEY = "url";

    //通过extra传入是否展示头部,如果隐藏则配合设置WEB_TITLE_KEY
    public static final String WEB_SHOW_HEADER = "show_header";

    //web页面的标题是否固定（不跟随webview返回的标题改变），默认跟随
    public static final String WEB_FIXED_TITLE = "fixed_title";

    //用户协议的url
    public static final String AGREEMENT_USER_URL = "https://www.app-site.example/agreement_user.html";

    //隐私协议的url
    public static final String PRIVACY_USER_URL = "https://www.app-site.example/privacy_user.html";

    //匹配手机号的正则
    public static final String REG_PHONENUM = "^[1][1234567890]\\d{9}$";

    //应用存储根目录
    public static final String DIR_PATH = Environment.getExternalStorageDirectory() + "/jalbeRen";

    //H5页面照片存放目录
    public static final String H5_PHOTO_DIR_NAME = DIR_PATH + "/h5Photo";

}
