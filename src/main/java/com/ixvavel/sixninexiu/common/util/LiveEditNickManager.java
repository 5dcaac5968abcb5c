/*
 * Opens a dialog whose edit box is prefilled with the current nickname. On confirm, the trimmed
 * text goes to the listener.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 直播间里改昵称：输入框对话框，确定后把新昵称交给监听（空昵称不接受）。
 */
public class LiveEditNickManager {

	public interface OnNickEditedListener {
		void onNickEdited(String nickname);
	}

	private final Activity mActivity;

	public LiveEditNickManager(Activity activity) {
		mActivity = activity;
	}

	public void show(String current, final OnNickEditedListener listener) {
		final EditText input = new EditText(mActivity);
		input.setText(current);
		new AlertDialog.Builder(mActivity).setTitle("修改昵称").setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimming comes first, so input made only of spaces counts as empty.
						// Example: "  ab " is passed on as "ab".
						String nick = input.getText().toString().trim();
						// The positive button dismisses the dialog anyway, so after this toast the
						// user has to reopen it to try again.
						if (TextUtils.isEmpty(nick)) {
							Utils.MakeToast("昵称不能为空");
							return;
						}
						if (listener != null) {
							listener.onNickEdited(nick);
						}
					}
				}).show();
	}
}
