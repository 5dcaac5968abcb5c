/*
 * Binds the live room top bar views found in the root view and sends their clicks to the chat
 * fragment, which is itself the click listener. initAnchorInfo fills every field from RoomInfo.
 * setAnchorInfo updates only the name and the follow buttons when the mic anchor changes. The
 * love-fans methods toggle a hint view and use a flag so that only one animation runs at a time.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

/**
 * 直播间顶部的主播栏：主播头像、昵称、在线人数、热度、关注按钮、守护与真爱粉入口。
 * 这些入口的点击交给聊天层（MBLiveChatFragment.onClick）。
 */
public class MBLiveHeadManager {

	private final MBLiveChatFragment mFragment;
	private final Activity mActivity;
	private final View mRootView;
	private ImageView mAvatar;
	private TextView mName;
	private TextView mOnline;
	private TextView mHot;
	private View mAddAttention;
	private View mSoundsAttention;
	private View mLoveFansHint;
	private ImageView mLoveFansIcon;
	private boolean mLoveFansAnimating;

	public MBLiveHeadManager(MBLiveChatFragment fragment, Activity activity, View rootView) {
		mFragment = fragment;
		mActivity = activity;
		mRootView = rootView;
		mAvatar = (ImageView) rootView.findViewById(R.id.iv_liveroom_anchor_head);
		mName = (TextView) rootView.findViewById(R.id.tv_liveroom_anchor_name);
		mOnline = (TextView) rootView.findViewById(R.id.tv_liveroom_online);
		mHot = (TextView) rootView.findViewById(R.id.tv_liveroom_hot);
		mAddAttention = rootView.findViewById(R.id.iv_add_attention);
		mSoundsAttention = rootView.findViewById(R.id.iv_sounds_attention);
		mLoveFansHint = rootView.findViewById(R.id.ll_lovefans_hint);
		mLoveFansIcon = (ImageView) rootView.findViewById(R.id.iv_lovefans);
		// IDs missing from the inflated layout are skipped by the null check below, so one list
		// serves layouts that lack some entries.
		int[] clickable = { R.id.ll_liveroom_liveinfo, R.id.tv_liveroom_anchor_name, R.id.iv_add_attention,
				R.id.iv_sounds_attention, R.id.ll_liveroom_coin, R.id.iv_sofa_gateway, R.id.tv_guard_gateway, R.id.iv_lovefans,
				R.id.ll_lovefans_hint, R.id.iv_pk_punishment, R.id.fl_souds_anchor_info, R.id.view_touch,
				R.id.iv_anchor_avatar };
		for (int id : clickable) {
			View view = rootView.findViewById(id);
			if (view != null) {
				view.setOnClickListener(fragment);
			}
		}
		// Fills the bar at once when room info already exists; otherwise the caller must call
		// initAnchorInfo later.
		if (fragment.getRoomInfo() != null) {
			initAnchorInfo(fragment.getRoomInfo());
		}
	}

	/**
	 * 进房或房间信息变化：显示主播与房间的数据。
	 */
	public void initAnchorInfo(RoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}
		if (mName != null) {
			mName.setText(roomInfo.getNickname());
		}
		if (mAvatar != null) {
			// The default head is set before NsApp.displayImage, so the view still has an image if
			// that call does not replace it.
			mAvatar.setImageResource(R.drawable.ns_default_head);
			NsApp.displayImage(mAvatar, roomInfo.getHeadimage());
		}
		updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
		updateHotvalue(roomInfo.getHotprice());
		setAttentionStatus(roomInfo);
		if (mLoveFansIcon != null) {
			// The love-fans icon shows only when signed is 1; any other value hides it.
			mLoveFansIcon.setVisibility(roomInfo.getSigned() == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 语音房换了麦上主播：显示他的昵称和关注状态。
	 */
	public void setAnchorInfo(RoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}
		// The name is replaced only when a non-zero mic room id is set; otherwise the current name
		// stays.
		if (roomInfo.getVoiceMicInfo() != null && roomInfo.getVoiceMicInfo().getMicRid() != 0 && mName != null) {
			mName.setText(roomInfo.getVoiceMicInfo().getMicNickname());
		}
		setAttentionStatus(roomInfo);
	}

	/**
	 * 已关注时隐藏关注按钮（语音房看麦上主播）。
	 */
	public void setAttentionStatus(RoomInfo roomInfo) {
		if (roomInfo == null) {
			return;
		}
		// Room types 8 and 10 take their follow state from the mic user's isFollow, and missing
		// mic info counts as not followed. At most one of the two buttons is visible. Example:
		// type 8 with isFollow 0 shows the sounds button and hides the add button.
		boolean voice = roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10;
		boolean followed = voice ? roomInfo.getVoiceMicInfo() != null && roomInfo.getVoiceMicInfo().getIsFollow() == 1
				: roomInfo.isfollow();
		if (mAddAttention != null) {
			mAddAttention.setVisibility(!voice && !followed ? View.VISIBLE : View.GONE);
		}
		if (mSoundsAttention != null) {
			mSoundsAttention.setVisibility(voice && !followed ? View.VISIBLE : View.GONE);
		}
	}

	public void updateRoomOnlineCount(int count, int roomType) {
		if (mOnline != null) {
			mOnline.setText(mActivity.getString(R.string.mb_live_online_count, count));
		}
	}

	public void updateHotvalue(int hot) {
		if (mHot != null) {
			mHot.setText(mActivity.getString(R.string.mb_live_hot_value, hot));
		}
	}

	/** 成为真爱粉：显示提示条。 */
	public void showLoveFansAnimation() {
		if (mLoveFansHint != null) {
			mLoveFansHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始真爱粉动画，界面已销毁时不开始；开始了返回 true（调用方稍后结束它）。
	 */
	public boolean startLoveFansAnimation(boolean isDestroy) {
		// Returns false when the view is destroyed or a run is already going, so the caller only
		// schedules an end for a run it started.
		if (isDestroy || mLoveFansAnimating) {
			return false;
		}
		mLoveFansAnimating = true;
		showLoveFansAnimation();
		return true;
	}

	public void endLoveFansAnimation(Activity activity, boolean isDestroy) {
		// The flag is cleared even when the hint view is absent, so a new start is always possible
		// afterwards.
		mLoveFansAnimating = false;
		if (mLoveFansHint != null) {
			mLoveFansHint.setVisibility(View.GONE);
		}
	}

	/** 点了真爱粉入口：收起提示，图标回到平常的样子。 */
	public void setLoveFansIcon() {
		// Hides the hint but leaves the animating flag set; only endLoveFansAnimation clears it.
		if (mLoveFansHint != null) {
			mLoveFansHint.setVisibility(View.GONE);
		}
		if (mLoveFansIcon != null) {
			mLoveFansIcon.setImageResource(R.drawable.ns_live_lovefans);
		}
	}
}
