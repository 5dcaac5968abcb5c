/*
 * Drives the lucky-turntable button and its countdown bubble from turntable messages. sttingData
 * stores the latest info and shows or hides both views. showTurnble opens a dialog built from that
 * same stored info.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;

/**
 * 幸运转盘：转盘按钮和倒计时气泡，聊天消息 202 更新转盘状态，点击按钮显示转盘说明。
 */
public class TurntableManeger {

	private final Activity mActivity;
	private final TextView mPopupText;
	private final View mIcon;
	private final RoomInfo mRoomInfo;
	private ChatMessage.TurntableInfo mInfo;

	public TurntableManeger(Activity activity, TextView popupText, View icon, RoomInfo roomInfo) {
		mActivity = activity;
		mPopupText = popupText;
		mIcon = icon;
		mRoomInfo = roomInfo;
	}

	/** 显示或隐藏转盘按钮。 */
	public void showIco(boolean show) {
		if (mIcon != null) {
			mIcon.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		// Hiding the button also hides the bubble, but showing the button does not show the
		// bubble; sttingData does that separately.
		if (mPopupText != null && !show) {
			mPopupText.setVisibility(View.GONE);
		}
	}

	/** 转盘状态（status 1 为进行中，countdown 为剩余秒数）。 */
	public void sttingData(ChatMessage.TurntableInfo info) {
		mInfo = info;
		// Only status 1 counts as running; a null info hides the button and bubble.
		boolean running = info != null && info.getStatus() == 1;
		showIco(running);
		if (running && mPopupText != null) {
			mPopupText.setVisibility(View.VISIBLE);
			// The countdown text is fixed when the message arrives and changes only when the next
			// message comes.
			mPopupText.setText(mActivity.getString(R.string.mb_live_turntable_countdown, info.getCountdown()));
		}
	}

	public void showTurnble() {
		// Skips the dialog while the activity is finishing, where a new dialog cannot be shown.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		String msg = mInfo != null && mInfo.getStatus() == 1
				? mActivity.getString(R.string.mb_live_turntable_countdown, mInfo.getCountdown())
				: mActivity.getString(R.string.mb_live_turntable_idle);
		new AlertDialog.Builder(mActivity).setTitle(R.string.mb_live_turntable).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
