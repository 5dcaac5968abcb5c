// Stand-in for the Huawei push agent's ConnectHandler (not served by the package registries; the
// push service is not rebuilt here). Told the connection result: 0 is success.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
