/*
 * Runs the PK bar, whose view ensure obtains lazily: it inflates the view when given a ViewStub
 * and otherwise uses the given view directly, then wires the opponent-name and follow taps to
 * MBLiveChatFragment. showPKAnchorInfo records the opponent and starts that opponent's stream
 * through the fragment. Score and time updates rewrite the text views, and handlePkViewOnEnd hides
 * the bar and resets the scores and the opponent. The tap handlers and getPkData act only while
 * mOpponent is set, so after cleanSelectVideoData or the end of a PK they do nothing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

/**
 * 直播间 PK：PK 开始时显示对手信息条与双方 PK 值、倒计时，播放对手的流；结束时显示结果并收起。
 */
public class MBLivePKManager {

	/** 段位有变化时要显示的新段位。 */
	public int showDan;
	public boolean isDanChange = false;

	private final Activity mActivity;
	private final View mStubView;
	private final View mAnchorInfoView;
	private final MBLiveChatFragment mFragment;
	private final RoomInfo mRoomInfo;
	private View mPkView;
	private TextView mPkTitle;
	private TextView mPkTime;
	private TextView mPkValue;
	private PKAnchorInfo mOpponent;
	private long mMyValue;
	private long mOpponentValue;

	public MBLivePKManager(Activity activity, View stubView, View anchorInfoView, MBLiveChatFragment fragment, RoomInfo roomInfo,
			View rootView, LiveUtil liveUtil) {
		mActivity = activity;
		mStubView = stubView;
		mAnchorInfoView = anchorInfoView;
		mFragment = fragment;
		mRoomInfo = roomInfo;
	}

	private boolean ensure() {
		// A ViewStub can be inflated only once, and the non-null mPkView keeps this branch from
		// running again.
		if (mPkView == null && mStubView instanceof ViewStub) {
			ViewStub stub = (ViewStub) mStubView;
			stub.setLayoutResource(R.layout.mb_live_pk_layout);
			mPkView = stub.inflate();
		} else if (mPkView == null && mStubView != null) {
			mPkView = mStubView;
		}
		// The children are looked up only while mPkTitle is null, so a view passed in directly
		// gets wired on its first use as well.
		if (mPkView != null && mPkTitle == null) {
			mPkTitle = (TextView) mPkView.findViewById(R.id.tv_pk_title);
			mPkTime = (TextView) mPkView.findViewById(R.id.tv_pk_time);
			mPkValue = (TextView) mPkView.findViewById(R.id.tv_pk_value);
			// 点对方主播名看资料卡，点“关注”关注对方主播
			mPkTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOpponent != null) {
						mFragment.showPkAnchorInfo(mOpponent);
					}
				}
			});
			final View follow = mPkView.findViewById(R.id.tv_pk_follow);
			follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOpponent != null) {
						mFragment.pkAnchorAttention(follow, mOpponent);
					}
				}
			});
		}
		// This returns false only when no view was supplied, and then shows and time updates are
		// skipped without any message.
		return mPkTitle != null;
	}

	/**
	 * PK 开始（或恢复）：显示对手并播放对手的流。
	 */
	public void showPKAnchorInfo(PKAnchorInfo opponent) {
		if (opponent == null || !ensure()) {
			return;
		}
		mOpponent = opponent;
		mPkView.setVisibility(View.VISIBLE);
		mPkTitle.setText(mActivity.getString(R.string.mb_live_pk_title, opponent.getNickname()));
		updateValues();
		if (mAnchorInfoView != null) {
			mAnchorInfoView.setVisibility(View.VISIBLE);
		}
		mFragment.showPkVideoView(opponent, "");
	}

	public void hidePKAnchorInfo() {
		if (mPkView != null) {
			mPkView.setVisibility(View.GONE);
		}
		if (mAnchorInfoView != null) {
			mAnchorInfoView.setVisibility(View.GONE);
		}
	}

	public void updataPKRemainTime(int seconds) {
		if (ensure()) {
			mPkTime.setText(mActivity.getString(R.string.mb_live_pk_time, seconds));
		}
	}

	/**
	 * PK 值变化：anchorUid 是得分的主播。
	 */
	public void updataPkAnchorValue(String anchorUid, long value, long userReward) {
		// The room's anchor uid is turned into text so it can be compared with the incoming
		// string, and any other uid, including null, counts as the opponent. Example: with anchor
		// 1001, ("1001", 50) followed by ("2002", 30) shows "50 : 30".
		if (mRoomInfo != null && TextUtils.equals(anchorUid, mRoomInfo.getArtistuid() + "")) {
			mMyValue = value;
		} else {
			mOpponentValue = value;
		}
		updateValues();
	}

	private void updateValues() {
		// This view stays null until ensure runs, but the scores are still stored, so they appear
		// once the bar is shown.
		if (mPkValue != null) {
			mPkValue.setText(mMyValue + " : " + mOpponentValue);
		}
	}

	/** 排位 PK 结束：弹出结果。 */
	public void showQualifyingPkEndResule(ChatMessage chatMessage, MBLivePKPopupUtils.OnPkEndCallBack callBack) {
		// A tie counts as a win: "40 : 40" gives true.
		boolean win = mMyValue >= mOpponentValue;
		MBLivePKPopupUtils.showPkEndResult(mActivity, mMyValue + " : " + mOpponentValue, win, callBack);
	}

	/** 游戏 PK 的排名结果。 */
	public void showGamePKRankResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			MyToast.MakeToast(mActivity, result);
		}
	}

	/** 小黑屋里的主播被救出。 */
	public void upDataPKResult(String rid) {
		NSLog.i("MBLivePKManager", "saved rid " + rid);
	}

	/** 主播在小黑屋里：显示惩罚说明。 */
	public void showPkAnchorPunishment() {
		MyToast.MakeToast(mActivity, mActivity.getString(R.string.mb_live_pk_punishment));
	}

	public void cleanSelectVideoData() {
		mOpponent = null;
	}

	public void handlePkViewOnEnd() {
		hidePKAnchorInfo();
		// The scores are zeroed so the next PK starts at "0 : 0".
		mMyValue = 0;
		mOpponentValue = 0;
		mOpponent = null;
	}

	/** 进房时恢复进行中的 PK。 */
	public void getPkData() {
		// A PK is resumed only while an opponent is still recorded.
		if (mOpponent != null) {
			showPKAnchorInfo(mOpponent);
		}
	}
}
