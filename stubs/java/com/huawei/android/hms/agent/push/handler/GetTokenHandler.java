// Stand-in for the Huawei push agent's GetTokenHandler (not served by the package registries;
// the push service is not rebuilt here). Told whether the token request was accepted (0); the
// token itself arrives in the app's PushReceiver.onToken.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rtnCode);
}
