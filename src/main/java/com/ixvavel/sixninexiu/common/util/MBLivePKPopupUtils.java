/*
 * Shows the PK result in a plain alert dialog and tells the caller when that dialog is dismissed.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * PK 结束时的结果弹窗。
 */
public class MBLivePKPopupUtils {

	/** 排位 PK 结束（endUpdateQulifyStatus 为 true 时要截图留念）。 */
	public interface OnPkEndCallBack {
		void onQulifyingPKEnd(boolean endUpdateQulifyStatus);
	}

	/**
	 * 显示 PK 结果；关闭时告诉 callBack（胜利时带截图请求）。
	 */
	public static void showPkEndResult(Activity activity, String result, final boolean win, final OnPkEndCallBack callBack) {
		// A finishing activity can't host the dialog, so nothing is shown and the callback never
		// fires.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(win ? "PK 胜利" : "PK 结束")
				.setMessage(result)
				.setPositiveButton("确定", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (callBack != null) {
							callBack.onQulifyingPKEnd(win);
						}
					}
				})
				.show();
	}
}
