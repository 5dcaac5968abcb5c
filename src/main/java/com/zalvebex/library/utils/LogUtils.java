/*
 * Static logging gate: every call is dropped until openLogs(true), and all output goes under one
 * fixed tag with the caller's tag prefixed, so i("Login","ok") logs "Login:ok" under
 * "LoginShareUtils".
 */
package com.zalvebex.library.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LoginShareUtils";
    /**
     * volatile, so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean isOpenLogs = false;
    public static void openLogs(boolean isopen){
        isOpenLogs = isopen;
    }
    public static void i(String tag, String msg) {
        // Only this method and e(msg) skip null messages; the other two-argument forms still log a
        // null message, printing it as "tag:null".
        if(isOpenLogs && msg != null)Log.i(TAG, tag + ":" + msg);
    }

    public static void i(String msg) {
        if (isOpenLogs) Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOpenLogs) Log.e(TAG, tag + ":" + msg);
    }

    public static void e(String msg) {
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
