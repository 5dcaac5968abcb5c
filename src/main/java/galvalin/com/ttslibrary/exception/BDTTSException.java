/*
 * Carries a speech-synthesis failure as an int code plus a description, both kept in private
 * fields and shown only through toString. Codes are negative and grouped by hundreds: -1 to -10
 * online, -100 to -117 offline, -200 to -204 mixed engine, -300 to -302 input text, -400 to -406
 * TTS calls, -500 Context, -600 player, and -9999 unknown. The int-only constructor finds its text
 * through getExceptionDes, which maps any unlisted code to the unknown text. The two-argument
 * constructor stores the text as given, and the no-argument one leaves both fields unset.
 */
package galvalin.com.ttslibrary.exception;

/**
 * 描述：语音合成异常信息
 */
public class BDTTSException extends Exception{
    /**
     * 未知错误
     */
    public static final int ERROR_CODE_UNKNOW = -9999;
    /**
     * Text for -9999. getExceptionDes also assigns it to every code missing from its chain, so an
     * unlisted code such as 7 reads the same as -9999.
     */
    public static final String ERROR_CODE_UNKNOW_DES = "未知错误";

    /**
     * 在线异常
     */
    /**
     * 在线引擎授权失败
     */
    public static final int ERROR_CODE_ONE = -1;
    /**
     * The online block runs -1 to -10 without gaps. Each int has a matching _DES string, but the
     * pair is linked only by a branch in getExceptionDes, so a new code needs both constants and a
     * new branch there, or it falls back to the unknown text.
     */
    public static final String ERROR_CODE_ONE_DES = "在线引擎授权失败";
    /**
     * 在线合成请求失败
     */
    public static final int ERROR_CODE_TWO = -2;
    public static final String ERROR_CODE_TWO_DES = "在线合成请求失败";
    /**
     * 在线合成停止失败
     */
    public static final int ERROR_CODE_THREE = -3;
    public static final String ERROR_CODE_THREE_DES = "在线合成停止失败";
    /**
     * 在线授权中断异常
     */
    public static final int ERROR_CODE_FOUR = -4;
    public static final String ERROR_CODE_FOUR_DES = "在线授权中断异常";
    /**
     * 在线授权执行时异常
     */
    public static final int ERROR_CODE_FIVE = -5;
    public static final String ERROR_CODE_FIVE_DES = "在线授权执行时异常";
    /**
     * 在线授权时间超时
     */
    public static final int ERROR_CODE_SIX = -6;
    public static final String ERROR_CODE_SIX_DES = "在线授权时间超时";
    /**
     * 在线合成返回错误信息
     */
    public static final int ERROR_CODE_SEVEN = -7;
    public static final String ERROR_CODE_SEVEN_DES = "在线合成返回错误信息";
    /**
     * 在线授权token为空
     */
    public static final int ERROR_CODE_EIGHT = -8;
    public static final String ERROR_CODE_EIGHT_DES = "在线授权token为空";
    /**
     * 在线引擎没有初始化
     */
    public static final int ERROR_CODE_NINE = -9;
    public static final String ERROR_CODE_NINE_DES = "在线引擎没有初始化";
    /**
     * 在线引擎合成时异常
     */
    public static final int ERROR_CODE_TEN = -10;
    public static final String ERROR_CODE_TEN_DES = "在线引擎合成时异常";

    /**
     * 离线异常
     */
    /**
     * 离线引擎授权失败
     */
    public static final int ERROR_CODE_HUNDRED = -100;
    /**
     * The offline block is contiguous from -100 to -117, one hundred below the online block, so
     * the hundreds digit of the absolute value tells the group.
     */
    public static final String ERROR_CODE_HUNDRED_DES = "离线引擎授权失败";
    /**
     * 离线合成停止失败
     */
    public static final int ERROR_CODE_HUNDRED_ONE = -101;
    public static final String ERROR_CODE_HUNDRED_ONE_DES = "离线合成停止失败";
    /**
     * 离线授权下载License失败
     */
    public static final int ERROR_CODE_HUNDRED_TWO = -102;
    public static final String ERROR_CODE_HUNDRED_TWO_DES = "离线授权下载License失败";
    /**
     * 离线授权信息为空
     */
    public static final int ERROR_CODE_HUNDRED_THREE = -103;
    public static final String ERROR_CODE_HUNDRED_THREE_DES = "离线授权信息为空";
    /**
     * 离线授权类型未知
     */
    public static final int ERROR_CODE_HUNDRED_FOUR = -104;
    public static final String ERROR_CODE_HUNDRED_FOUR_DES = "离线授权类型未知";
    /**
     * 离线授权中断异常
     */
    public static final int ERROR_CODE_HUNDRED_FIVE = -105;
    public static final String ERROR_CODE_HUNDRED_FIVE_DES = "离线授权中断异常";
    /**
     * 离线授权执行时异常
     */
    public static final int ERROR_CODE_HUNDRED_SIX = -106;
    public static final String ERROR_CODE_HUNDRED_SIX_DES = "离线授权执行时异常";
    /**
     * 离线授权执行时间超时
     */
    public static final int ERROR_CODE_HUNDRED_SEVEN = -107;
    public static final String ERROR_CODE_HUNDRED_SEVEN_DES = "离线授权执行时间超时";
    /**
     * 离线合成引擎初始化失败
     */
    public static final int ERROR_CODE_HUNDRED_EIGHT = -108;
    public static final String ERROR_CODE_HUNDRED_EIGHT_DES = "离线合成引擎初始化失败";
    /**
     * 离线引擎未初始化
     */
    public static final int ERROR_CODE_HUNDRED_NINE = -109;
    public static final String ERROR_CODE_HUNDRED_NINE_DES = "离线引擎未初始化";
    /**
     * 离线合成时异常
     */
    public static final int ERROR_CODE_HUNDRED_TEN = -110;
    public static final String ERROR_CODE_HUNDRED_TEN_DES = "离线合成时异常";
    /**
     * 离线合成返回值非0
     */
    public static final int ERROR_CODE_HUNDRED_ELEVEN = -111;
    public static final String ERROR_CODE_HUNDRED_ELEVEN_DES = "离线合成返回值非0";
    /**
     * 离线授权已过期
     */
    public static final int ERROR_CODE_HUNDRED_TWELVE = -112;
    public static final String ERROR_CODE_HUNDRED_TWELVE_DES = "离线授权已过期";
    /**
     * 离线授权包名不匹配
     */
    public static final int ERROR_CODE_HUNDRED_THIRTEEN = -113;
    public static final String ERROR_CODE_HUNDRED_THIRTEEN_DES = "离线授权包名不匹配";
    /**
     * 离线授权签名不匹配
     */
    public static final int ERROR_CODE_HUNDRED_FOURTEEN = -114;
    public static final String ERROR_CODE_HUNDRED_FOURTEEN_DES = "离线授权签名不匹配";
    /**
     * 离线授权设备信息不匹配
     */
    public static final int ERROR_CODE_HUNDRED_FIFTEEN = -115;
    public static final String ERROR_CODE_HUNDRED_FIFTEEN_DES = "离线授权设备信息不匹配";
    /**
     * 离线授权平台不匹配
     */
    public static final int ERROR_CODE_HUNDRED_SIXTEEN = -116;
    public static final String ERROR_CODE_HUNDRED_SIXTEEN_DES = "离线授权平台不匹配";
    /**
     * 离线授权的license文件不存在
     */
    public static final int ERROR_CODE_HUNDRED_SEVENTEEN = -117;
    public static final String ERROR_CODE_HUNDRED_SEVENTEEN_DES = "离线授权的license文件不存在";

    /**
     * 混合引擎异常
     */
    /**
     * 混合引擎离线在线都授权失败
     */
    public static final int ERROR_CODE_TWO_HUNDRED = -200;
    /**
     * The mixed-engine block covers -200 to -204, for failures where online and offline engines
     * are used together.
     */
    public static final String ERROR_CODE_TWO_HUNDRED_DES = "混合引擎离线在线都授权失败";
    /**
     * 混合引擎授权中断异常
     */
    public static final int ERROR_CODE_TWO_HUNDRED_ONE = -201;
    public static final String ERROR_CODE_TWO_HUNDRED_ONE_DES = "混合引擎授权中断异常";
    /**
     * 混合引擎授权执行时异常
     */
    public static final int ERROR_CODE_TWO_HUNDRED_TWO = -202;
    public static final String ERROR_CODE_TWO_HUNDRED_TWO_DES = "混合引擎授权执行时异常";
    /**
     * 混合引擎授权执行时间超时
     */
    public static final int ERROR_CODE_TWO_HUNDRED_THREE = -203;
    public static final String ERROR_CODE_TWO_HUNDRED_THREE_DES = "混合引擎授权执行时间超时";
    /**
     * 在线合成初始化成功，离线合成初始化失败。 可能是离线资源dat文件未加载或包名错误
     */
    public static final int ERROR_CODE_TWO_HUNDRED_FOUR = -204;
    /**
     * Unlike the other texts, this description names a likely cause as well as the failure, and
     * toString shows all of it.
     */
    public static final String ERROR_CODE_TWO_HUNDRED_FOUR_DES = "在线合成初始化成功，离线合成初始化失败。 可能是离线资源dat文件未加载或包名错误";

    /**
     * 合成文本异常
     */
    /**
     * 合成文本为空
     */
    public static final int ERROR_CODE_THREE_HUNDRED = -300;
    /**
     * The input-text block covers -300 to -302, for problems with the text handed in for synthesis
     * rather than with an engine.
     */
    public static final String ERROR_CODE_THREE_HUNDRED_DES = "合成文本为空";
    /**
     * 合成文本长度过长（不要超过GBK1024个字节
     */
    public static final int ERROR_CODE_THREE_HUNDRED_ONE = -301;
    /**
     * The limit is counted in GBK bytes, not characters. This class neither measures nor enforces
     * it; the figure appears only in the description text.
     */
    public static final String ERROR_CODE_THREE_HUNDRED_ONE_DES = "合成文本长度过长（不要超过GBK1024个字节";
    /**
     * 合成文本无法获取GBK字节
     */
    public static final int ERROR_CODE_THREE_HUNDRED_TWO = -302;
    /**
     * Covers the case where the text cannot be turned into GBK bytes, which comes before any
     * length check can be made.
     */
    public static final String ERROR_CODE_THREE_HUNDRED_TWO_DES = "合成文本无法获取GBK字节";

    /**
     * TTS异常
     */
    /**
     * TTS未初始化
     */
    public static final int ERROR_CODE_FOUR_HUNDRED = -400;
    /**
     * The TTS block covers -400 to -406, for misuse of the synthesis calls themselves rather than
     * engine or text faults.
     */
    public static final String ERROR_CODE_FOUR_HUNDRED_DES = "TTS未初始化";
    /**
     * TTS模式无效
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_ONE = -401;
    public static final String ERROR_CODE_FOUR_HUNDRED_ONE_DES = "TTS模式无效";
    /**
     * TTS合成队列已满（最大限度为1000）
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_TWO = -402;
    /**
     * The 1000-entry queue limit and the 100-text batch limit below live only in these description
     * strings. Nothing in this class counts entries.
     */
    public static final String ERROR_CODE_FOUR_HUNDRED_TWO_DES = "TTS合成队列已满（最大限度为1000）";
    /**
     * TTS批量合成文本过多（最多为100）
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_THREE = -403;
    public static final String ERROR_CODE_FOUR_HUNDRED_THREE_DES = "TTS批量合成文本过多（最多为100）";
    /**
     * TTS停止失败
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_FOUR = -404;
    public static final String ERROR_CODE_FOUR_HUNDRED_FOUR_DES = "TTS停止失败";
    /**
     * TTS APP ID无效
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_FIVE = -405;
    public static final String ERROR_CODE_FOUR_HUNDRED_FIVE_DES = "TTS APP ID无效";
    /**
     * TTS被调用方法参数无效
     */
    public static final int ERROR_CODE_FOUR_HUNDRED_SIX = -406;
    public static final String ERROR_CODE_FOUR_HUNDRED_SIX_DES = "TTS被调用方法参数无效";


    /**
     * Context资源异常
     */
    public static final int ERROR_CODE_FIVE_HUNDRED = -500;
    /**
     * -500 and -600 stand alone, with no further codes in their hundreds. This string, not the
     * comment above the int, is what toString prints.
     */
    public static final String ERROR_CODE_FIVE_HUNDRED_DES = "Context被释放或为空";


    /**
     * 播放器异常
     */
    public static final int ERROR_CODE_SIX_HUNDRED = -600;
    /**
     * Last listed code before the unknown fallback. It reports an empty player, not a playback
     * failure.
     */
    public static final String ERROR_CODE_SIX_HUNDRED_DES = "播放器为空";


    /**
     * 异常信息描述
     */
    private String error;

    /**
     * 异常信息状态码
     */
    private int code;

    /**
     * Leaves code at 0 and error at null, so toString yields "(0)null" unless getExceptionDes is
     * called afterwards.
     */
    public BDTTSException(){
    }

    /**
     * The parameter named status is stored as code, and error is kept as given without being
     * matched against the table. For example, (-402, "x") prints "(-402)x", not the queue-full
     * text.
     */
    public BDTTSException(int status,String error){
        this.code = status;
        this.error = error;
    }




    /**
     * Sets code first, then fills error from the table through the same argument. For example, new
     * BDTTSException(-402) prints "(-402)" followed by the queue-full description.
     */
    public BDTTSException(int code){
        this.code = code;
        getExceptionDes(code);
    }
    /**
     * 获取异常描述信息
     * @param code
     */
    public void getExceptionDes(int code){
        // Compares against each constant in turn and assigns the first match to error. It returns
        // nothing and reads only its parameter, not the code field, so calling it with a different
        // number changes the text but leaves code as it was.
        if (code == ERROR_CODE_ONE) {
            error = ERROR_CODE_ONE_DES;
        } else if (code == ERROR_CODE_TWO) {
            error = ERROR_CODE_TWO_DES;
        } else if (code == ERROR_CODE_THREE) {
            error = ERROR_CODE_THREE_DES;
        } else if (code == ERROR_CODE_FOUR) {
            error = ERROR_CODE_FOUR_DES;
        } else if (code == ERROR_CODE_FIVE) {
            error = ERROR_CODE_FIVE_DES;
        } else if (code == ERROR_CODE_SIX) {
            error = ERROR_CODE_SIX_DES;
        } else if (code == ERROR_CODE_SEVEN) {
            error = ERROR_CODE_SEVEN_DES;
        } else if (code == ERROR_CODE_EIGHT) {
            error = ERROR_CODE_EIGHT_DES;
        } else if (code == ERROR_CODE_NINE) {
            error = ERROR_CODE_NINE_DES;
        } else if (code == ERROR_CODE_TEN) {
            error = ERROR_CODE_TEN_DES;
        } else if (code == ERROR_CODE_HUNDRED) {
            error = ERROR_CODE_HUNDRED_DES;
        } else if (code == ERROR_CODE_HUNDRED_ONE) {
            error = ERROR_CODE_HUNDRED_ONE_DES;
        } else if (code == ERROR_CODE_HUNDRED_TWO) {
            error = ERROR_CODE_HUNDRED_TWO_DES;
        } else if (code == ERROR_CODE_HUNDRED_THREE) {
            error = ERROR_CODE_HUNDRED_THREE_DES;
        } else if (code == ERROR_CODE_HUNDRED_FOUR) {
            error = ERROR_CODE_HUNDRED_FOUR_DES;
        } else if (code == ERROR_CODE_HUNDRED_FIVE) {
            error = ERROR_CODE_HUNDRED_FIVE_DES;
        } else if (code == ERROR_CODE_HUNDRED_SIX) {
            error = ERROR_CODE_HUNDRED_SIX_DES;
        } else if (code == ERROR_CODE_HUNDRED_SEVEN) {
            error = ERROR_CODE_HUNDRED_SEVEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_EIGHT) {
            error = ERROR_CODE_HUNDRED_EIGHT_DES;
        } else if (code == ERROR_CODE_HUNDRED_NINE) {
            error = ERROR_CODE_HUNDRED_NINE_DES;
        } else if (code == ERROR_CODE_HUNDRED_TEN) {
            error = ERROR_CODE_HUNDRED_TEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_ELEVEN) {
            error = ERROR_CODE_HUNDRED_ELEVEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_TWELVE) {
            error = ERROR_CODE_HUNDRED_TWELVE_DES;
        } else if (code == ERROR_CODE_HUNDRED_THIRTEEN) {
            error = ERROR_CODE_HUNDRED_THIRTEEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_FOURTEEN) {
            error = ERROR_CODE_HUNDRED_FOURTEEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_FIFTEEN) {
            error = ERROR_CODE_HUNDRED_FIFTEEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_SIXTEEN) {
            error = ERROR_CODE_HUNDRED_SIXTEEN_DES;
        } else if (code == ERROR_CODE_HUNDRED_SEVENTEEN) {
            error = ERROR_CODE_HUNDRED_SEVENTEEN_DES;
        } else if (code == ERROR_CODE_TWO_HUNDRED) {
            error = ERROR_CODE_TWO_HUNDRED_DES;
        } else if (code == ERROR_CODE_TWO_HUNDRED_ONE) {
            error = ERROR_CODE_TWO_HUNDRED_ONE_DES;
        } else if (code == ERROR_CODE_TWO_HUNDRED_TWO) {
            error = ERROR_CODE_TWO_HUNDRED_TWO_DES;
        } else if (code == ERROR_CODE_TWO_HUNDRED_THREE) {
            error = ERROR_CODE_TWO_HUNDRED_THREE_DES;
        } else if (code == ERROR_CODE_TWO_HUNDRED_FOUR) {
            error = ERROR_CODE_TWO_HUNDRED_FOUR_DES;
        } else if (code == ERROR_CODE_THREE_HUNDRED) {
            error = ERROR_CODE_THREE_HUNDRED_DES;
        } else if (code == ERROR_CODE_THREE_HUNDRED_ONE) {
            error = ERROR_CODE_THREE_HUNDRED_ONE_DES;
        } else if (code == ERROR_CODE_THREE_HUNDRED_TWO) {
            error = ERROR_CODE_THREE_HUNDRED_TWO_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED) {
            error = ERROR_CODE_FOUR_HUNDRED_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_ONE) {
            error = ERROR_CODE_FOUR_HUNDRED_ONE_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_TWO) {
            error = ERROR_CODE_FOUR_HUNDRED_TWO_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_THREE) {
            error = ERROR_CODE_FOUR_HUNDRED_THREE_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_FOUR) {
            error = ERROR_CODE_FOUR_HUNDRED_FOUR_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_FIVE) {
            error = ERROR_CODE_FOUR_HUNDRED_FIVE_DES;
        } else if (code == ERROR_CODE_FOUR_HUNDRED_SIX) {
            error = ERROR_CODE_FOUR_HUNDRED_SIX_DES;
        } else if (code == ERROR_CODE_FIVE_HUNDRED) {
            error = ERROR_CODE_FIVE_HUNDRED_DES;
        }else if (code == ERROR_CODE_SIX_HUNDRED) {
            error = ERROR_CODE_SIX_HUNDRED_DES;
        } else if (code == ERROR_CODE_UNKNOW) {
            error = ERROR_CODE_UNKNOW_DES;
        } else{
            error = ERROR_CODE_UNKNOW_DES;
        }
    }


    @Override
    public String toString() {
        // Drops the class name that Throwable.toString would include. No constructor passes a
        // message to Exception, so getMessage stays null and this is the only output that joins
        // code and error, e.g. "(-1)" plus the online authorization text.
        return "("+code+")"+error;
    }
}
