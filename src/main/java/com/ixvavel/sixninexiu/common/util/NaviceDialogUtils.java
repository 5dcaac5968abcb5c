/*
 * The constructor pops up the novice-gift dialog on the current room screen and returns at once
 * when RoomUtils reports no live room. The positive button sends a logged-out user to login and a
 * logged-in user to the pay screen. However the dialog closes, the dismiss listener broadcasts
 * "navice_layout_dismiss" so the room can hide its novice tag.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

/**
 * 新手礼包提示：构造时在当前直播间弹出（不在直播间时什么也不做）。
 * 关闭后广播 "navice_layout_dismiss"，直播间收起新手标签。
 */
public class NaviceDialogUtils {

	public NaviceDialogUtils() {
		// RoomUtils returns null when there is no room screen or it is finishing, so no dialog is
		// attached to a dead window.
		final Activity activity = RoomUtils.getRoomActivity();
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.live_novice_title)
				.setMessage(R.string.live_novice_message)
				.setNegativeButton(R.string.live_novice_later, null)
				.setPositiveButton(R.string.live_novice_go, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no logged-in user, login is shown instead of the pay screen.
						if (NsApp.mUserBase == null) {
							Utils.startLogin(activity, null);
							return;
						}
						activity.startActivity(new Intent(activity, ZhifuActivity.class));
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// This runs for every way of closing, including both buttons and back, so
						// the broadcast is always sent.
						AppBroadcastHelper.getInstance().sendBroadcast("navice_layout_dismiss");
					}
				})
				.show();
	}
}
