/*
 * Writes error-level logs under one fixed tag, but only after openLogs(true). The caller's tag is
 * folded into the message text.
 */
package com.melvirex.utils;

import android.util.Log;

/**
 * push 日志，InitPushConfiguration 的 isOpenLogs 打开后才输出
 */
public class LogUtils {
    private static final String TAG = "SmartPush";
    /**
     * volatile so a switch made on one thread is seen by logging on others.
     */
    private static volatile boolean isOpenLogs = false;

    public static void openLogs(boolean isopen) {
        isOpenLogs = isopen;
    }

    public static void e(String tag, String msg) {
        if (isOpenLogs) Log.e(TAG, tag + ":" + msg);
    }

    public static void e(String msg) {
        if (isOpenLogs && msg != null) Log.e(TAG, msg);
    }
}
