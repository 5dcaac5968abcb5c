/*
 * Thin wrappers over android.util.Log. Messages pass through String.valueOf, so a null message
 * logs as "null" instead of failing. Overloads without a tag log under TAG.
 */
package com.jalberen.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class DriverLogUtils {

    private static final String TAG = "DriverLogUtils";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        // Passing the throwable as the third argument makes Log print its stack trace.
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable) {
        // By default only the throwable's text is logged, without the stack.
        e(throwable, false);
    }

    /**
     * @param printStack 是否打印堆栈
     */
    public static void e(Throwable throwable, boolean printStack) {
        if (printStack) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        } else {
            Log.e(TAG, String.valueOf(throwable));
        }
    }
}
