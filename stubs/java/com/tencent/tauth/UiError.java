// Stand-in for the QQ open SDK's UiError (not served by the package registries; QQ sign-in and
// share are a service that is not rebuilt here).
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
