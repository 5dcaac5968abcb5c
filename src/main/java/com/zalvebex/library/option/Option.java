/*
 * Entry point exposing the login and share option groups.
 */
package com.zalvebex.library.option;

import com.zalvebex.library.login.inf.LoginOption;
import com.zalvebex.library.share.inf.ShareOption;

public interface Option {

    LoginOption login();
    ShareOption share();

}
