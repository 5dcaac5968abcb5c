/*
 * Same switchable logger as LogUtils but with its own tag and its own flag, so toggling one never
 * affects the other.
 */
package com.zalvebex.library.utils;

import android.util.Log;

public class TTSLogUtils {
    private static final String TAG = "TTSLogUtils";
    /**
     * volatile, so openLogs on one thread takes effect for logging calls on other threads.
     */
    private static volatile boolean isOpenLogs = false;
    public static void openLogs(boolean isopen){
        isOpenLogs = isopen;
    }
    public static void i(String tag, String msg) {
        // A null msg is skipped here, while e, w, d and v with a tag would log "tag:null".
        if(isOpenLogs && msg != null)Log.i(TAG, tag + ":" + msg);
    }

    public static void i(String msg) {
        if (isOpenLogs) Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOpenLogs) Log.e(TAG, tag + ":" + msg);
    }

    public static void e(String msg) {
        // Among the single-argument forms, only this one skips a null message.
        if (isOpenLogs && msg != null) Log.e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isOpenLogs) Log.w(TAG, tag + ":" + msg);
    }

    public static void w(String msg) {
        if (isOpenLogs) Log.w(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOpenLogs) Log.d(TAG, tag + ":" + msg);
    }

    public static void d(String msg) {
        if (isOpenLogs) Log.d(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isOpenLogs) Log.v(TAG, tag + ":" + msg);
    }

    public static void v(String msg) {
        if (isOpenLogs) Log.v(TAG, msg);
    }
}
