/*
 * Shows a red packet badge in a container and counts down the seconds until it can be opened, with
 * a one-second tick on the main thread. changeRedPacketInfo replaces the state, restarts the
 * countdown and calls bind. bind hides the badge when no packets remain, and otherwise shows
 * either the waiting seconds or the remaining count.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;

/**
 * 直播间红包：红包位显示剩余个数和开抢倒计时，倒计时结束后可以抢。
 */
public class LiveRedPacketManager {

	private final Activity mActivity;
	private final FrameLayout mContainer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mView;
	private RedPacket mRedPacket;
	private int mCountDown;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Example: with downtime 3 the badge shows 3, then 2 and 1, and the open text at the
			// third second. The tick after that finds 0 and posts nothing more.
			if (mCountDown > 0) {
				mCountDown--;
				bind();
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public LiveRedPacketManager(Activity activity, FrameLayout container, RoomInfo roomInfo) {
		mActivity = activity;
		mContainer = container;
		if (roomInfo != null && roomInfo.getRedbag() != null) {
			changeRedPacketInfo(roomInfo.getRedbag());
		}
	}

	/** 新的红包状态（聊天消息 71）。 */
	public void changeRedPacketInfo(RedPacket redPacket) {
		mRedPacket = redPacket;
		// A negative downtime becomes 0, so the badge shows the open text at once.
		mCountDown = Math.max(0, redPacket.getRedbag_downtime());
		if (mView == null && mContainer != null) {
			mView = new TextView(mActivity);
			mView.setTextColor(0xffffffff);
			mView.setBackgroundResource(R.drawable.ns_live_redpacket);
			mContainer.addView(mView);
		}
		// Drops any pending tick first, so two countdowns never run side by side.
		mHandler.removeCallbacks(mTick);
		bind();
		if (mCountDown > 0) {
			mHandler.postDelayed(mTick, 1000);
		}
	}

	private void bind() {
		if (mView == null || mRedPacket == null) {
			return;
		}
		if (mRedPacket.getRedbag_count() <= 0) {
			mView.setVisibility(View.GONE);
			return;
		}
		mView.setVisibility(View.VISIBLE);
		mView.setText(mCountDown > 0 ? mActivity.getString(R.string.mb_live_redpacket_wait, mCountDown)
				: mActivity.getString(R.string.mb_live_redpacket_open, mRedPacket.getRedbag_count()));
	}
}
