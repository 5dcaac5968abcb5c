// Stand-in for the Ximalaya SDK's XMediaPlayerConstants (not served by the package registries).
// Only the debug switch the app sets; the stand-in player plays no sound and logs nothing.
package com.ximalaya.ting.android.player;

public class XMediaPlayerConstants {

    public static boolean isDebug;
}
