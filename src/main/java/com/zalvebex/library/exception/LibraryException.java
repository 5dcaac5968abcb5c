/*
 * Checked exception defining codes -1 to -10 with Chinese descriptions of social login and sharing
 * failures, such as empty or unparsable onComplete data, a null API object or context, and an app
 * not being installed. The codes reuse the numbers of BDTTSException's online group with unrelated
 * meanings, so a code is meaningful only together with the exception class carrying it.
 */
package com.zalvebex.library.exception;

/**
 * 自定义异常
 */

public class LibraryException extends Exception {

    public static final int ERROR_CODE_ONE = -1;
    public static final int ERROR_CODE_TWO = -2;
    public static final int ERROR_CODE_THREE = -3;
    public static final int ERROR_CODE_FOUR = -4;
    public static final int ERROR_CODE_FIVE = -5;
    public static final int ERROR_CODE_SIX = -6;
    public static final int ERROR_CODE_SEVEN = -7;
    public static final int ERROR_CODE_EIGHT = -8;
    public static final int ERROR_CODE_NINE = -9;
    public static final int ERROR_CODE_TEN = -10;

    public static final String ERROR_CODE_ONE_DES = "onComplete返回数据为空";
    public static final String ERROR_CODE_TWO_DES = "onComplete返回值json转换错误";
    public static final String ERROR_CODE_THREE_DES = "QQ获取详细个人信息失败";
    public static final String ERROR_CODE_FOUR_DES = "微信未知异常";
    public static final String ERROR_CODE_FIVE_DES = "微信API is null";
    public static final String ERROR_CODE_SIX_DES = "QQ分享获取context为null";
    public static final String ERROR_CODE_SEVEN_DES = "微信返回数据 BaseResp is null";
    public static final String ERROR_CODE_EIGHT_DES = "微信发送文本信息为空";
    public static final String ERROR_CODE_NINE_DES = "未安装微信";
    public static final String ERROR_CODE_TEN_DES = "未安装QQ";


    private int code;
    private String error;

}
