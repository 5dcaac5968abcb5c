/*
 * Shows the "not enough balance" dialog. Its positive button starts the pay screen by class name,
 * and if that screen can't be started a toast is shown instead of the dialog crashing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 模块里的通用对话框。
 */
public class MyDialogs {

	private static final String PAY_ACTIVITY = "com.ixvavel.sixninexiu.pay.ZhifuActivity";

	/**
	 * 余额不足：提示去充值。
	 */
	public static void showBuyWindow(final Context context) {
		// Without a context no dialog can be built, so the call does nothing.
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("余额不足")
				.setMessage("您的余额不足，请先充值")
				.setNegativeButton("取消", null)
				.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// The activity is named by a string, so a missing class surfaces here at
						// runtime as ActivityNotFoundException.
						intent.setClassName(context, PAY_ACTIVITY);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Utils.MakeToast("暂时无法充值");
						}
					}
				})
				.show();
	}
}
