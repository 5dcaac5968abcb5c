package galvalin.com.ttslibrary.option;

import galvalin.com.ttslibrary.login.inf.LoginOption;
import galvalin.com.ttslibrary.share.inf.ShareOption;

/**
 * Intent: 登录、分享模块入口
 */
public interface Option {

    /**
     * 登录
     */
    LoginOption login();

    /**
     * 分享
     */
    ShareOption share();
}
