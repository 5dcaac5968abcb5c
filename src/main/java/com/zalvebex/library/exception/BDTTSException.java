/*
 * Checked exception for the speech-synthesis layer that pairs a negative integer code with a
 * Chinese description. Codes are grouped by hundreds: -1 to -10 for the online engine, -100 to
 * -117 for the offline engine and its license, -200 to -204 for the mixed engine, -300 to -302 for
 * input text, -400 to -406 for general TTS state and calls, -500 for the context, -600 for the
 * player, and -9999 for unknown. Building it from a code alone runs getExceptionDes, which picks
 * the matching description through an if-else chain and falls back to the unknown text. No
 * constructor passes a message to Exception, so code and text come out through toString rather
 * than getMessage.
 */
package com.zalvebex.library.exception;

/**
 * 百度语音异常
 */

public class BDTTSException extends Exception {

    /**
     * The first ten codes run from -1 to -10 in steps of one and cover the online engine, as their
     * _DES texts show; every code here is negative, so none equals 0, the value code keeps after
     * the no-argument constructor.
     */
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
    /**
     * The offline group starts at -100 and runs unbroken to -117; some of its constants repeat
     * their description as a trailing comment, but the lookup uses only the _DES strings below.
     */
    public static final int ERROR_CODE_HUNDRED = -100;
    public static final int ERROR_CODE_HUNDRED_ONE = -101;
    public static final int ERROR_CODE_HUNDRED_TWO = -102;
    public static final int ERROR_CODE_HUNDRED_THREE = -103; //离线授权信息为空
    public static final int ERROR_CODE_HUNDRED_FOUR = -104;
    public static final int ERROR_CODE_HUNDRED_FIVE = -105;
    public static final int ERROR_CODE_HUNDRED_SIX = -106;
    public static final int ERROR_CODE_HUNDRED_SEVEN = -107;
    public static final int ERROR_CODE_HUNDRED_EIGHT = -108;
    public static final int ERROR_CODE_HUNDRED_NINE = -109; //离线引擎未初始化
    public static final int ERROR_CODE_HUNDRED_TEN = -110; //离线合成时异常
    public static final int ERROR_CODE_HUNDRED_ELEVEN = -111;
    public static final int ERROR_CODE_HUNDRED_TWELVE = -112; //离线授权已过期
    public static final int ERROR_CODE_HUNDRED_THIRTEEN = -113;
    public static final int ERROR_CODE_HUNDRED_FOURTEEN = -114;
    public static final int ERROR_CODE_HUNDRED_FIFTEEN = -115;
    public static final int ERROR_CODE_HUNDRED_SIXTEEN = -116; //离线授权平台不匹配
    public static final int ERROR_CODE_HUNDRED_SEVENTEEN = -117;
    /**
     * Mixed-engine codes; per its description, -204 means online init succeeded while offline init
     * failed, and it points at an unloaded dat resource or a wrong package name.
     */
    public static final int ERROR_CODE_TWO_HUNDRED = -200;
    public static final int ERROR_CODE_TWO_HUNDRED_ONE = -201;
    public static final int ERROR_CODE_TWO_HUNDRED_TWO = -202;
    public static final int ERROR_CODE_TWO_HUNDRED_THREE = -203;
    public static final int ERROR_CODE_TWO_HUNDRED_FOUR = -204;


    /**
     * Text-validation codes: empty text, text over 1024 GBK bytes, or text whose GBK bytes cannot
     * be obtained.
     */
    public static final int ERROR_CODE_THREE_HUNDRED = -300;
    public static final int ERROR_CODE_THREE_HUNDRED_ONE = -301;
    public static final int ERROR_CODE_THREE_HUNDRED_TWO = -302;

    /**
     * General TTS codes, including a full synthesis queue (limit 1000 per its text) and a batch of
     * more than 100 texts.
     */
    public static final int ERROR_CODE_FOUR_HUNDRED = -400;
    public static final int ERROR_CODE_FOUR_HUNDRED_ONE = -401;
    public static final int ERROR_CODE_FOUR_HUNDRED_TWO = -402;
    public static final int ERROR_CODE_FOUR_HUNDRED_THREE = -403;
    public static final int ERROR_CODE_FOUR_HUNDRED_FOUR = -404;
    public static final int ERROR_CODE_FOUR_HUNDRED_FIVE = -405;
    public static final int ERROR_CODE_FOUR_HUNDRED_SIX = -406;

    /**
     * Reported when the context has been released or is null.
     */
    public static final int ERROR_CODE_FIVE_HUNDRED = -500;

    /**
     * Reported when the player is null.
     */
    public static final int ERROR_CODE_SIX_HUNDRED = -600;

    /**
     * Has its own branch in getExceptionDes, yet gets the same text as any unmatched code.
     */
    public static final int ERROR_CODE_UNKNOW = -9999;

    /**
     * Each code has a description constant named by adding _DES, and getExceptionDes pairs them; a
     * new code therefore needs both a constant here and a branch there, or it reports the unknown
     * text.
     */
    public static final String ERROR_CODE_ONE_DES = "在线引擎授权失败";
    public static final String ERROR_CODE_TWO_DES = "在线合成请求失败";
    public static final String ERROR_CODE_THREE_DES = "在线合成停止失败";
    public static final String ERROR_CODE_FOUR_DES = "在线授权中断异常";
    public static final String ERROR_CODE_FIVE_DES = "在线授权执行时异常";
    public static final String ERROR_CODE_SIX_DES = "在线授权时间超时";
    public static final String ERROR_CODE_SEVEN_DES = "在线合成返回错误信息";
    public static final String ERROR_CODE_EIGHT_DES = "在线授权token为空";
    public static final String ERROR_CODE_NINE_DES = "在线引擎没有初始化";
    public static final String ERROR_CODE_TEN_DES = "在线引擎合成时异常";
    public static final String ERROR_CODE_HUNDRED_DES = "离线引擎授权失败";
    public static final String ERROR_CODE_HUNDRED_ONE_DES = "离线合成停止失败";
    public static final String ERROR_CODE_HUNDRED_TWO_DES = "离线授权下载License失败";
    public static final String ERROR_CODE_HUNDRED_THREE_DES = "离线授权信息为空";
    public static final String ERROR_CODE_HUNDRED_FOUR_DES = "离线授权类型未知";
    public static final String ERROR_CODE_HUNDRED_FIVE_DES = "离线授权中断异常";
    public static final String ERROR_CODE_HUNDRED_SIX_DES = "离线授权执行时异常";
    public static final String ERROR_CODE_HUNDRED_SEVEN_DES = "离线授权执行时间超时";
    public static final String ERROR_CODE_HUNDRED_EIGHT_DES = "离线合成引擎初始化失败";
    public static final String ERROR_CODE_HUNDRED_NINE_DES = "离线引擎未初始化";
    public static final String ERROR_CODE_HUNDRED_TEN_DES = "离线合成时异常";
    public static final String ERROR_CODE_HUNDRED_ELEVEN_DES = "离线合成返回值非0";
    public static final String ERROR_CODE_HUNDRED_TWELVE_DES = "离线授权已过期";
    public static final String ERROR_CODE_HUNDRED_THIRTEEN_DES = "离线授权包名不匹配";
    public static final String ERROR_CODE_HUNDRED_FOURTEEN_DES = "离线授权签名不匹配";
    public static final String ERROR_CODE_HUNDRED_FIFTEEN_DES = "离线授权设备信息不匹配";
    public static final String ERROR_CODE_HUNDRED_SIXTEEN_DES = "离线授权平台不匹配";
    public static final String ERROR_CODE_HUNDRED_SEVENTEEN_DES = "离线授权的license文件不存在";
    public static final String ERROR_CODE_TWO_HUNDRED_DES = "混合引擎离线在线都授权失败";
    public static final String ERROR_CODE_TWO_HUNDRED_ONE_DES = "混合引擎授权中断异常";
    public static final String ERROR_CODE_TWO_HUNDRED_TWO_DES = "混合引擎授权执行时异常";
    public static final String ERROR_CODE_TWO_HUNDRED_THREE_DES = "混合引擎授权执行时间超时";
    public static final String ERROR_CODE_TWO_HUNDRED_FOUR_DES = "在线合成初始化成功，离线合成初始化失败。 可能是离线资源dat文件未加载或包名错误";
    public static final String ERROR_CODE_THREE_HUNDRED_DES = "合成文本为空";
    /**
     * The limit is counted in GBK bytes, not Java chars: a common Chinese character takes two GBK
     * bytes, so about 512 such characters already reach 1024 bytes.
     */
    public static final String ERROR_CODE_THREE_HUNDRED_ONE_DES = "合成文本长度过长（不要超过GBK1024个字节";
    public static final String ERROR_CODE_THREE_HUNDRED_TWO_DES = "合成文本无法获取GBK字节";
    public static final String ERROR_CODE_FOUR_HUNDRED_DES = "TTS未初始化";
    public static final String ERROR_CODE_FOUR_HUNDRED_ONE_DES = "TTS模式无效";
    public static final String ERROR_CODE_FOUR_HUNDRED_TWO_DES = "TTS合成队列已满（最大限度为1000）";
    public static final String ERROR_CODE_FOUR_HUNDRED_THREE_DES = "TTS批量合成文本过多（最多为100）";
    public static final String ERROR_CODE_FOUR_HUNDRED_FOUR_DES = "TTS停止失败";
    public static final String ERROR_CODE_FOUR_HUNDRED_FIVE_DES = "TTS APP ID无效";
    public static final String ERROR_CODE_FOUR_HUNDRED_SIX_DES = "TTS被调用方法参数无效";
    public static final String ERROR_CODE_FIVE_HUNDRED_DES = "Context被释放或为空";
    public static final String ERROR_CODE_SIX_HUNDRED_DES = "播放器为空";
    public static final String ERROR_CODE_UNKNOW_DES = "未知错误";


    /**
     * Numeric code; 0 after the no-argument constructor, otherwise whatever the caller passed,
     * checked against nothing.
     */
    private int code;
    /**
     * Description text; set by getExceptionDes, taken as given by the two-argument constructor,
     * and null after the no-argument one.
     */
    private String error;

    /**
     * Leaves code at 0 and error null, so toString yields "(0)null".
     */
    public BDTTSException() {
    }

    /**
     * Stores both values as given without consulting the table, so the text need not match the
     * code and may be null.
     */
    public BDTTSException(int code, String error) {
        this.code = code;
        this.error = error;
    }

    /**
     * The lookup reads only its argument, not the field, so setting code first does not change
     * which description is chosen.
     */
    public BDTTSException(int code) {
        this.code = code;
        getExceptionDes(code);
    }

    /**
     * Despite the get prefix it returns nothing: it writes the matching description into error and
     * leaves code untouched, so a later call with a different value makes error and code describe
     * different failures. Branches compare with == in order, and since every code is distinct at
     * most one matches; for -112 the chain skips -1 through -111 and sets the expired-license
     * text.
     */
    public void getExceptionDes(int errorCode) {

        if (errorCode == ERROR_CODE_ONE) {
            this.error = ERROR_CODE_ONE_DES;
        } else if (errorCode == ERROR_CODE_TWO) {
            this.error = ERROR_CODE_TWO_DES;
        } else if (errorCode == ERROR_CODE_THREE) {
            this.error = ERROR_CODE_THREE_DES;
        } else if (errorCode == ERROR_CODE_FOUR) {
            this.error = ERROR_CODE_FOUR_DES;
        } else if (errorCode == ERROR_CODE_FIVE) {
            this.error = ERROR_CODE_FIVE_DES;
        } else if (errorCode == ERROR_CODE_SIX) {
            this.error = ERROR_CODE_SIX_DES;
        } else if (errorCode == ERROR_CODE_SEVEN) {
            this.error = ERROR_CODE_SEVEN_DES;
        } else if (errorCode == ERROR_CODE_EIGHT) {
            this.error = ERROR_CODE_EIGHT_DES;
        } else if (errorCode == ERROR_CODE_NINE) {
            this.error = ERROR_CODE_NINE_DES;
        } else if (errorCode == ERROR_CODE_TEN) {
            this.error = ERROR_CODE_TEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED) {
            this.error = ERROR_CODE_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_ONE) {
            this.error = ERROR_CODE_HUNDRED_ONE_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_TWO) {
            this.error = ERROR_CODE_HUNDRED_TWO_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_THREE) {
            this.error = ERROR_CODE_HUNDRED_THREE_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_FOUR) {
            this.error = ERROR_CODE_HUNDRED_FOUR_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_FIVE) {
            this.error = ERROR_CODE_HUNDRED_FIVE_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_SIX) {
            this.error = ERROR_CODE_HUNDRED_SIX_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_SEVEN) {
            this.error = ERROR_CODE_HUNDRED_SEVEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_EIGHT) {
            this.error = ERROR_CODE_HUNDRED_EIGHT_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_NINE) {
            this.error = ERROR_CODE_HUNDRED_NINE_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_TEN) {
            this.error = ERROR_CODE_HUNDRED_TEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_ELEVEN) {
            this.error = ERROR_CODE_HUNDRED_ELEVEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_TWELVE) {
            this.error = ERROR_CODE_HUNDRED_TWELVE_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_THIRTEEN) {
            this.error = ERROR_CODE_HUNDRED_THIRTEEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_FOURTEEN) {
            this.error = ERROR_CODE_HUNDRED_FOURTEEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_FIFTEEN) {
            this.error = ERROR_CODE_HUNDRED_FIFTEEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_SIXTEEN) {
            this.error = ERROR_CODE_HUNDRED_SIXTEEN_DES;
        } else if (errorCode == ERROR_CODE_HUNDRED_SEVENTEEN) {
            this.error = ERROR_CODE_HUNDRED_SEVENTEEN_DES;
        } else if (errorCode == ERROR_CODE_TWO_HUNDRED) {
            this.error = ERROR_CODE_TWO_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_TWO_HUNDRED_ONE) {
            this.error = ERROR_CODE_TWO_HUNDRED_ONE_DES;
        } else if (errorCode == ERROR_CODE_TWO_HUNDRED_TWO) {
            this.error = ERROR_CODE_TWO_HUNDRED_TWO_DES;
        } else if (errorCode == ERROR_CODE_TWO_HUNDRED_THREE) {
            this.error = ERROR_CODE_TWO_HUNDRED_THREE_DES;
        } else if (errorCode == ERROR_CODE_TWO_HUNDRED_FOUR) {
            this.error = ERROR_CODE_TWO_HUNDRED_FOUR_DES;
        } else if (errorCode == ERROR_CODE_THREE_HUNDRED) {
            this.error = ERROR_CODE_THREE_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_THREE_HUNDRED_ONE) {
            this.error = ERROR_CODE_THREE_HUNDRED_ONE_DES;
        } else if (errorCode == ERROR_CODE_THREE_HUNDRED_TWO) {
            this.error = ERROR_CODE_THREE_HUNDRED_TWO_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED) {
            this.error = ERROR_CODE_FOUR_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_ONE) {
            this.error = ERROR_CODE_FOUR_HUNDRED_ONE_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_TWO) {
            this.error = ERROR_CODE_FOUR_HUNDRED_TWO_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_THREE) {
            this.error = ERROR_CODE_FOUR_HUNDRED_THREE_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_FOUR) {
            this.error = ERROR_CODE_FOUR_HUNDRED_FOUR_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_FIVE) {
            this.error = ERROR_CODE_FOUR_HUNDRED_FIVE_DES;
        } else if (errorCode == ERROR_CODE_FOUR_HUNDRED_SIX) {
            this.error = ERROR_CODE_FOUR_HUNDRED_SIX_DES;
        } else if (errorCode == ERROR_CODE_FIVE_HUNDRED) {
            this.error = ERROR_CODE_FIVE_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_SIX_HUNDRED) {
            this.error = ERROR_CODE_SIX_HUNDRED_DES;
        } else if (errorCode == ERROR_CODE_UNKNOW) {
            this.error = ERROR_CODE_UNKNOW_DES;
        } else {
            this.error = ERROR_CODE_UNKNOW_DES;
        }
    }

    /**
     * Joins the code in parentheses with the description and no space: code -103 gives
     * "(-103)离线授权信息为空", and -42 built with the one-argument constructor gives "(-42)未知错误".
     */
    @Override
    public String toString() {
        return "(" + code + ")" + error;
    }

}
