// Stand-in for the Ximalaya open SDK's ConstantsOpenSdk (not served by the package registries).
// Only the debug switch the app sets; this stand-in logs nothing either way.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {

    public static boolean isDebug;
}
