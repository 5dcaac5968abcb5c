package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

/**
 * 直播间的沙发（占座）：座位面板显示每个座位上的人和他占座用的数量，聊天消息 23 更新座位。
 */
public class MBLiveSofaManager {

	private static final int SEAT_COUNT = 4;

	private final Activity mActivity;
	private final ViewStub mStub;
	private final RoomInfo mRoomInfo;
	private final MBLiveChatFragment mFragment;
	private final String[] mSeatNames = new String[SEAT_COUNT];
	private final int[] mSeatCounts = new int[SEAT_COUNT];
	private View mView;
	private TextView mSeatsText;

	public MBLiveSofaManager(Activity activity, ViewStub stub, RoomInfo roomInfo, MBLiveChatFragment fragment, int type,
			View gateway, View gatewayCap, boolean isAnchor) {
		mActivity = activity;
		mStub = stub;
		mRoomInfo = roomInfo;
		mFragment = fragment;
	}

	private boolean ensure() {
		if (mView == null && mStub != null && mStub.getParent() != null) {
			mStub.setLayoutResource(R.layout.mb_live_seat_layout);
			mView = mStub.inflate();
			mSeatsText = (TextView) mView.findViewById(R.id.tv_seats);
			mView.findViewById(R.id.tv_seat_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goneOccupySeatView();
				}
			});
		}
		return mView != null;
	}

	/** 打开（show 为 true）或准备好座位面板。 */
	public void showOccupySeatView(boolean show) {
		if (!ensure()) {
			return;
		}
		bind();
		mView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 收起座位面板，原来开着时返回 true。 */
	public boolean goneOccupySeatView() {
		if (mView != null && mView.getVisibility() == View.VISIBLE) {
			mView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 有人占了座位 seat（从 1 起），用了 count 个沙发。
	 */
	public void refreshSeatPanel(int seat, String nickname, String avatar, int count) {
		int index = seat - 1;
		if (index < 0 || index >= SEAT_COUNT) {
			return;
		}
		mSeatNames[index] = nickname;
		mSeatCounts[index] = count;
		bind();
	}

	private void bind() {
		if (mSeatsText == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < SEAT_COUNT; i++) {
			sb.append(i + 1).append(". ");
			sb.append(mSeatNames[i] == null ? mActivity.getString(R.string.mb_live_seat_empty)
					: mSeatNames[i] + " x" + mSeatCounts[i]);
			sb.append('\n');
		}
		mSeatsText.setText(sb.toString().trim());
	}
}
