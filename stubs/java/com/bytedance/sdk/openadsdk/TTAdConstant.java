// Stand-in for the ad SDK's constants (not served by the package registries; the ad service is
// not rebuilt here). The download interaction type is 4, the value the banner code compares with.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
