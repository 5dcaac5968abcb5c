// Stand-in for Walle's channel reader (not served by the package registries). Walle reads a
// channel that a packaging step writes into the APK; this build runs no such step, so there is
// never a channel to read and the answer is always the caller's default.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
