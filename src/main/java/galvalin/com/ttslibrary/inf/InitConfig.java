package galvalin.com.ttslibrary.inf;

/**
 * 初始化QQ微信的AppId
 *
 */
public interface InitConfig {

  /**
   * QQ Id
   *
   * @return QQ AppId
   */
  String getQqId();

  /**
   * WX Id
   *
   * @return WX AppId
   */
  String getWxId();
}
