// Stand-in for the QQ open SDK's IUiListener (not served by the package registries; QQ sign-in
// and share are a service that is not rebuilt here). onComplete gets an org.json.JSONObject.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
