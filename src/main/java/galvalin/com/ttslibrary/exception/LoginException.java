/*
 * Collects numeric error codes, -1 through -10, for login and share failures, each paired with a
 * description string named by the same suffix plus _DES. Callers such as the QQ login callback
 * pass a code and its description together to a listener's onError.
 */
package galvalin.com.ttslibrary.exception;

/**
 * 登录及分享过程中的错误码
 *
 */
public class LoginException extends Exception {


  /**onComplete返回数据为空*/
  public static final int ERROR_CODE_ONE = -1;
  /**onComplete返回值json转换错误*/
  public static final int ERROR_CODE_TWO = -2;
  /**QQ获取详细个人信息失败*/
  public static final int ERROR_CODE_THREE = -3;
  /**微信未知异常*/
  public static final int ERROR_CODE_FOUR = -4;
  /**微信API is null*/
  public static final int ERROR_CODE_FIVE = -5;
  /**QQ分享获取context为null*/
  public static final int ERROR_CODE_SIX = -6;
  /**微信返回数据 BaseResp is null*/
  public static final int ERROR_CODE_SEVEN = -7;
  /**微信发送文本信息为空*/
  public static final int ERROR_CODE_EIGHT = -8;
  /**未安装微信*/
  public static final int ERROR_CODE_NINE = -9;
  /**为安装QQ*/
  public static final int ERROR_CODE_TEN = -10;

  /**
   * Each description pairs with the code of the same suffix, for example ERROR_CODE_TWO (-2) with
   * ERROR_CODE_TWO_DES, so adding a code means adding both constants.
   */
  public static final String ERROR_CODE_ONE_DES = "onComplete返回数据为空";
  public static final String ERROR_CODE_TWO_DES = "onComplete返回值json转换错误";
  public static final String ERROR_CODE_THREE_DES = "QQ获取详细个人信息失败";
  public static final String ERROR_CODE_FOUR_DES = "微信未知异常";
  public static final String ERROR_CODE_FIVE_DES = "微信API is null";
  public static final String ERROR_CODE_SIX_DES = "QQ分享获取context为null";
  public static final String ERROR_CODE_SEVEN_DES = "微信返回数据 BaseResp is null";
  public static final String ERROR_CODE_EIGHT_DES = "微信发送文本信息为空";
  public static final String ERROR_CODE_NINE_DES = "未安装微信";
  public static final String ERROR_CODE_TEN_DES = "为安装QQ";

  private int code;

  private String error;

}
