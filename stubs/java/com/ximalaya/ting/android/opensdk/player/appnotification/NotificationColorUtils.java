// Stand-in for the Ximalaya SDK's NotificationColorUtils (not served by the package registries).
// Only the flag the app sets; the stand-in's notification does not depend on it.
package com.ximalaya.ting.android.opensdk.player.appnotification;

public class NotificationColorUtils {

    public static boolean isTargerSDKVersion24More;
}
