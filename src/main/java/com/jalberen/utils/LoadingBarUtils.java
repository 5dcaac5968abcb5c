/*
 * Shows or hides the loading dialog of a BaseActivity. Any other context, including null, fails
 * the instanceof check and is ignored.
 */
package com.jalberen.utils;

import android.content.Context;

import com.jalberen.activity.base.BaseActivity;

/**
 * 加载框：在页面（BaseActivity）上显示或隐藏它的加载框
 */
public class LoadingBarUtils {

    public static void showDialog(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog();
        }
    }

    public static void hideDialog(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideDialog();
        }
    }
}
