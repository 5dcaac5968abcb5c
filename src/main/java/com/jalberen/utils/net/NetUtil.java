/*
 * Reports whether the device currently has no connected network, using the application from
 * SampleApplicationLike.
 */
package com.jalberen.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalberen.app.SampleApplicationLike;

/**
 * 网络状态
 */
public class NetUtil {

    public static boolean isUnConnected() {
        ConnectivityManager manager = (ConnectivityManager) SampleApplicationLike.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all count as unconnected.
        return info == null || !info.isConnected();
    }
}
