/*
 * Implements InitConfig with fixed QQ and WeChat AppId strings, which the two getters return
 * unchanged.
 */
package galvalin.com.ttslibrary.imp;

import galvalin.com.ttslibrary.inf.InitConfig;

/**
 * 默认的QQ微信
 *
 */
public class DefaulInitConfig implements InitConfig {

  //默认的QQ AppId
  private static final String QQ_ID = "YOUR_QQ_APP_ID";
  //默认的WX AppId
  private static final String WX_ID = "YOUR_WX_APP_ID";

  @Override
  public String getQqId() {
    return QQ_ID;
  }

  @Override
  public String getWxId() {
    return WX_ID;
  }

}
