/*
 * Arguments are read in onCreate. The chat child is found or created in onViewCreated, and only
 * then does loadRoomInfo run, so the chat layer always exists when the room info arrives. This
 * fragment never touches the player directly: commands go out as broadcasts carrying an "act" or
 * "pk_act" code, and player status comes back through the receiver set up by BasePagerFragment.
 * The full-screen, PK-view and chat-filter flags are kept in fields that the chat layer reads
 * through getters.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.lib.player.RtmpUrlUtils;

/**
 * 直播间的视频窗口：MBLiveRoomActivity 的 R.id.main 里的页面。它读 "bundle" 里的主播（mb_anchor），
 * 把聊天层 MBLiveChatFragment 放在视频上面，向服务器取房间信息（LiveUtil.getRoomToken）交给聊天层，
 * 并用 act_mb_play_control / act_mb_pk_play_control 广播控制界面里的播放器：开始、换地址、
 * 全屏与半屏、PK 双视频、语音房。右侧抽屉菜单里的各项交给聊天层的 handleClickListener。
 */
public class MBLiveFragment extends BasePagerFragment implements View.OnClickListener {

	private static final String TAG = "MBLiveFragment";

	/** 抽屉菜单：图标（也是交给 handleClickListener 的编号）与文字。 */
	private static final int[][] DRAWER_ITEMS = {
			{ R.drawable.live_more_charge, R.string.live_more_charge },
			{ R.drawable.live_more_shop, R.string.live_more_shop },
			{ R.drawable.live_more_task, R.string.live_more_task },
			{ R.drawable.live_more_song, R.string.live_more_song },
			{ R.drawable.live_more_broadcast, R.string.live_more_broadcast },
			{ R.drawable.live_more_guard, R.string.live_more_guard },
			{ R.drawable.live_more_service, R.string.live_more_service },
			{ R.drawable.ns_live_more_netchek, R.string.live_more_netcheck },
			{ R.drawable.mb_live_setting_btn, R.string.live_more_setting },
			{ R.drawable.mb_live_only_chat_btn, R.string.live_more_only_chat } };

	private View rootView;
	private View mDrawer;
	private TextView mVideoState;
	private ImageView mCloseBtn;
	private View mGiftTip;
	private TextView mOnlyChatText;
	private MBLiveChatFragment mChatFragment;
	private AnchorInfo mAnchor;
	private RoomInfo mRoomInfo;
	private String roomId;
	private int roomType;
	/**
	 * True means all messages are shown. The only-chat drawer row flips it, and the chat layer
	 * reads it through isShowAllChat().
	 */
	private boolean isShowAllChat = true;
	/**
	 * This is set by showPKVideoView and by the PK status broadcast, and cleared only by
	 * hidePKVideoView.
	 */
	private boolean isPkViewShowing = false;
	private boolean isFullScreen = false;
	private EffectSettingManager mEffectSettingManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor");
		}
		if (mAnchor != null) {
			// The rid is kept as a string for the chat layer. Without an anchor, roomId stays null
			// and onViewCreated closes the activity.
			roomId = mAnchor.getRid() + "";
			roomType = mAnchor.getRoomType();
		}
		mEffectSettingManager = new EffectSettingManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ns_mblive_fragment, container, false);
		mDrawer = rootView.findViewById(R.id.ll_mblive_drawer);
		mVideoState = (TextView) rootView.findViewById(R.id.tv_video_state);
		mCloseBtn = (ImageView) rootView.findViewById(R.id.iv_mblive_close);
		mGiftTip = rootView.findViewById(R.id.v_mblive_gift_tip);
		mCloseBtn.setOnClickListener(this);
		rootView.findViewById(R.id.v_drawer_outside).setOnClickListener(this);
		initDrawer((LinearLayout) rootView.findViewById(R.id.ll_drawer_menu));
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no anchor there is no room to load, so the activity is finished before any child
		// fragment is added or any request is sent.
		if (mAnchor == null) {
			MyToast.MakeToast(getActivity(), "房间信息异常");
			getActivity().finish();
			return;
		}
		// The activity is registered as the current room. The registration is cleared by the
		// closing broadcast, or in onDestroy if it still points to this activity.
		RoomUtils.setRoomActivity(getActivity());
		// After the activity is recreated, the child manager already holds the chat fragment, so
		// it is reused rather than added a second time.
		mChatFragment = (MBLiveChatFragment) getChildFragmentManager().findFragmentById(R.id.fl_mblive_chat);
		if (mChatFragment == null) {
			mChatFragment = MBLiveChatFragment.newInstance(roomId, roomType);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.fl_mblive_chat, mChatFragment);
			// commitNow attaches the chat fragment immediately, so setMBLiveFragment and the later
			// setEnterRoom already find it in place.
			ft.commitNow();
		}
		mChatFragment.setMBLiveFragment(this);
		showVideoState(R.string.live_video_loading);
		loadRoomInfo();
	}

	/**
	 * 向服务器取房间信息，取到后交给聊天层进房；主播没带播放地址时按房间信息开始播放。
	 */
	private void loadRoomInfo() {
		RoomInfo request = new RoomInfo();
		request.setRid(mAnchor.getRid());
		LiveUtil.getRoomToken(request, new LiveUtil.RoomInfoCallBack() {
			@Override
			public void onSuccess(RoomInfo roomInfo) {
				// The answer can arrive after the user has left. It is ignored then, so no toast
				// or broadcast goes out for a closed room.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (roomInfo == null) {
					onFailure();
					return;
				}
				mRoomInfo = roomInfo;
				// The server's room type replaces the anchor's, so the voice-room and back-key
				// checks use the server's value from now on.
				roomType = roomInfo.getRoomType();
				if (isVoiceRoom(roomType)) {
					AppBroadcastHelper.getInstance().sendBroadcast("enter_voice_room");
				}
				// Any status other than 1 shows the offline text and starts no playback, but the
				// chat layer still enters the room below.
				if (roomInfo.getStatus() != 1) {
					showVideoState(R.string.live_video_offline);
				} else if (!startedByRoom() || isVoiceRoom(roomType)) {
					// The address is the domain plus the flow, or the domain plus the rid when the
					// flow is empty. For example, domain "D/" with an empty flow and rid 123 gives
					// "D/123".
					String url = roomInfo.getVideo_domain() + (TextUtils.isEmpty(roomInfo.getVideo_flow())
							? roomInfo.getRid() + "" : roomInfo.getVideo_flow());
					if (isVoiceRoom(roomType)) {
						// 语音房换成纯音频流：先停下视频流
						sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_END, null);
					}
					startPlay(url);
				}
				// The chat layer enters the room on every successful load, including when the room
				// is offline.
				mChatFragment.setEnterRoom(roomInfo);
			}

			@Override
			public void onFailure() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				showVideoState(R.string.live_video_room_error);
				MyToast.MakeToast(getActivity(), "进入房间失败，请稍后再试");
			}
		});
	}

	/**
	 * 主播带了播放地址时，直播间界面打开时已经开始播放。
	 */
	private boolean startedByRoom() {
		// Both domain and flow must be non-empty. If either is missing, this fragment starts
		// playback itself after the room info loads.
		return !TextUtils.isEmpty(mAnchor.getVideo_domain()) && !TextUtils.isEmpty(mAnchor.getVideo_flow());
	}

	private static boolean isVoiceRoom(int type) {
		// Exactly these four type codes count as voice rooms, and every other type is handled as
		// video.
		return type == 8 || type == 10 || type == 18 || type == 19;
	}

	private void startPlay(String url) {
		Bundle bundle = new Bundle();
		// 网宿的地址换成查到的节点
		bundle.putString("url", RtmpUrlUtils.getSpeedPath(url));
		sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_START, bundle);
	}

	private void sendPlayControl(int act, Bundle extra) {
		// A bundle passed in by the caller is reused and gets "act" added, so it should not be
		// shared with any other use.
		Bundle bundle = extra == null ? new Bundle() : extra;
		bundle.putInt("act", act);
		AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_control", bundle);
	}

	private void sendPkControl(int act, Bundle extra) {
		Bundle bundle = extra == null ? new Bundle() : extra;
		bundle.putInt("pk_act", act);
		AppBroadcastHelper.getInstance().sendBroadcast("act_mb_pk_play_control", bundle);
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		filter.addAction("act_mb_play_status");
		filter.addAction("act_mb_pk_status_control");
		filter.addAction("action_switch_network");
		filter.addAction("action_hide_mblive_close_btn");
		filter.addAction("action_closeing_liveroom");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		if ("act_mb_play_status".equals(action) && bundle != null) {
			// Act codes other than 600 and 601 are ignored.
			int act = bundle.getInt("act");
			if (act == 600) {
				// 开始出画面
				UIShowsUtils.showsMeaneger(mVideoState, View.GONE);
			} else if (act == 601) {
				showVideoState(R.string.live_video_error);
			}
		} else if ("act_mb_pk_status_control".equals(action)) {
			// The broadcast's contents are not read: any such broadcast marks the PK view as
			// showing.
			isPkViewShowing = true;
		} else if ("action_switch_network".equals(action)) {
			// 网络恢复后重新拉流
			if (NsApp.currentNetType != NsApp.NetType.NONET && mRoomInfo != null && mRoomInfo.getStatus() == 1) {
				// The old stream is ended before the same address is started again.
				sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_END, null);
				startPlay(mRoomInfo.getVideo_domain() + (TextUtils.isEmpty(mRoomInfo.getVideo_flow())
						? mRoomInfo.getRid() + "" : mRoomInfo.getVideo_flow()));
			} else if (NsApp.currentNetType == NsApp.NetType.NONET) {
				showVideoState(R.string.live_video_no_network);
			}
		} else if ("action_hide_mblive_close_btn".equals(action)) {
			UIShowsUtils.showsMeaneger(mCloseBtn, View.GONE);
		} else if ("action_closeing_liveroom".equals(action)) {
			RoomUtils.setRoomActivity(null);
		}
	}

	private void showVideoState(int textRes) {
		// Before onCreateView runs, mVideoState is null, so early calls are skipped.
		if (mVideoState != null) {
			mVideoState.setText(textRes);
			mVideoState.setVisibility(View.VISIBLE);
		}
	}

	private void initDrawer(LinearLayout menu) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final int[] item : DRAWER_ITEMS) {
			// The row is inflated with the menu as parent so it gets the right layout params, but
			// it is attached only by the addView below.
			View row = inflater.inflate(R.layout.ns_mblive_drawer_item, menu, false);
			((ImageView) row.findViewById(R.id.iv_drawer_icon)).setImageResource(item[0]);
			TextView text = (TextView) row.findViewById(R.id.tv_drawer_text);
			text.setText(item[1]);
			// The only-chat row's text view is kept so its label can switch between the two
			// strings.
			if (item[0] == R.drawable.mb_live_only_chat_btn) {
				mOnlyChatText = text;
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows can be tapped only while the drawer is open, so this toggle always
					// closes it.
					openOrCloseDrawer();
					if (item[0] == R.drawable.mb_live_only_chat_btn) {
						// On the first tap the flag becomes false and the label shows the
						// all-messages text; a second tap restores both.
						isShowAllChat = !isShowAllChat;
						mOnlyChatText.setText(isShowAllChat ? R.string.live_more_only_chat : R.string.live_more_all_msg);
					}
					if (mChatFragment != null) {
						// The icon's drawable id doubles as the action code passed to the chat
						// layer.
						mChatFragment.handleClickListener(item[0]);
					}
				}
			});
			menu.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_mblive_close) {
			finish();
		} else if (id == R.id.v_drawer_outside) {
			openOrCloseDrawer();
		}
	}

	/**
	 * 打开或收起右侧的“更多”菜单。
	 */
	public void openOrCloseDrawer() {
		if (mDrawer == null) {
			return;
		}
		// The drawer toggles between VISIBLE and GONE. mDrawer is null before onCreateView, hence
		// the guard above.
		mDrawer.setVisibility(mDrawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public boolean isDrawerOpen() {
		return mDrawer != null && mDrawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 返回键：先收起抽屉，再交给聊天层（收起输入框、面板等），全屏时回到竖屏，最后离开直播间。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isDrawerOpen()) {
			openOrCloseDrawer();
			return true;
		}
		// This broadcast goes out on every back press that gets past the drawer, before the chat
		// layer decides whether to consume the key.
		AppBroadcastHelper.getInstance().sendBroadcast("action_mblive_back");
		if (mChatFragment != null && mChatFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		// Only room type 5 in full-screen mode goes back to portrait; every other type leaves the
		// room.
		if (mChatFragment != null && mChatFragment.isFullScreenMode && roomType == 5) {
			mChatFragment.resetPortrait();
			return true;
		}
		finish();
		return true;
	}

	/**
	 * 离开直播间：聊天层收尾并关闭界面。
	 */
	public void finish() {
		// When a chat fragment exists, its finish is responsible for closing the screen; the
		// activity is finished directly only when there is none.
		if (mChatFragment != null) {
			mChatFragment.finish();
		} else if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		if (mChatFragment != null && mChatFragment.getTalkUtil() != null) {
			mChatFragment.getTalkUtil().release();
		}
		// The registration is cleared only if it still points to this activity, so a newer room
		// activity registered later is left in place.
		if (RoomUtils.getRoomActivity() == getActivity()) {
			RoomUtils.setRoomActivity(null);
		}
		super.onDestroy();
	}

	public EffectSettingManager getEffectSettingManager() {
		return mEffectSettingManager;
	}

	public boolean isShowAllChat() {
		return isShowAllChat;
	}

	/**
	 * 全屏（isFull）或半屏显示视频；hasAnima 为 true 时有过渡动画。
	 */
	public void switchVideoMode(boolean isFull, ImageView screenModIv, boolean hasAnima) {
		isFullScreen = isFull;
		Bundle bundle = new Bundle();
		// "flag" carries true for full screen and false for half screen.
		bundle.putBoolean("flag", isFull);
		bundle.putBoolean("hasAnima", hasAnima);
		sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_VIEW, bundle);
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * 按房间类型设置半屏视频的宽高比。
	 */
	public void resetRadio(int roomType) {
		// The call is ignored when the fragment is hosted by any other activity.
		if (getActivity() instanceof MBLiveRoomActivity) {
			((MBLiveRoomActivity) getActivity()).resetRadio(roomType);
		}
	}

	/**
	 * 横屏时点一下视频：隐藏或显示聊天层。
	 */
	public void checkHideScreen(boolean fromTouch) {
		if (mChatFragment == null || mChatFragment.getView() == null) {
			return;
		}
		View chat = mChatFragment.getView();
		// The toggle uses INVISIBLE rather than GONE, so the chat layer keeps its space in the
		// layout while hidden.
		chat.setVisibility(chat.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 换一条播放地址（主播换线路、连麦换主播）并重新播放。
	 */
	public void restPlayUrl(String rid, String lineDown, String videoUrl, String line) {
		NSLog.i(TAG, "restPlayUrl rid=" + rid + " line=" + line + " url=" + videoUrl);
		Bundle bundle = new Bundle();
		// Three commands are sent in this order: switch to the new URL, end the current stream,
		// then start the new address through getSpeedPath. rid, lineDown and line are only logged.
		bundle.putString("url", videoUrl);
		sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_URL, bundle);
		sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_END, null);
		startPlay(videoUrl);
	}

	/**
	 * 连麦的主播下麦：停下当前流但保留播放器。
	 */
	public void releaseWhithoutStopPlay() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("withOutStop", true);
		// This is a pause command with "withOutStop" set to true.
		sendPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_PUASE, bundle);
	}

	/**
	 * PK 开始：右边播放对手主播的流。
	 */
	public void showPKVideoView(PKAnchorInfo info, String time) {
		if (info == null) {
			return;
		}
		isPkViewShowing = true;
		Bundle bundle = new Bundle();
		// The opponent's address is the domain and flow joined directly, with no fallback to the
		// rid.
		bundle.putString("url", info.getVideo_domain() + info.getVideo_flow());
		sendPkControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_START_PLAY, bundle);
	}

	/**
	 * PK 结束：收起对手的视频。
	 */
	public void hidePKVideoView(View v) {
		isPkViewShowing = false;
		sendPkControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_HIDE, null);
	}

	public boolean getPkViewStatus() {
		return isPkViewShowing;
	}

	/**
	 * PK 中打开（isPk）或关闭对手视频的声音。
	 */
	public void changePKViewvoice(boolean isPk) {
		Bundle bundle = new Bundle();
		// The flag is inverted: changePKViewvoice(true) sends isClosed false, and
		// changePKViewvoice(false) sends isClosed true.
		bundle.putBoolean("isClosed", !isPk);
		sendPkControl(MBLiveRoomActivity.MBLIVE_PK_PLAYER_CHANGE_VOICE, bundle);
	}

	/**
	 * 有可领的礼物（鲜花）时在菜单按钮上显示小红点。
	 */
	public void notifyGiftTip(boolean isNotify) {
		UIShowsUtils.showsMeaneger(mGiftTip, isNotify ? View.VISIBLE : View.GONE);
	}

	/**
	 * 主播正在另一个（天籁）房间连麦：询问是否过去。
	 */
	public void showTianlaiDialog(final String inRid) {
		// Nothing is shown without an activity or a target room id.
		if (getActivity() == null || TextUtils.isEmpty(inRid)) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.live_tianlai_message, inRid))
				.setNegativeButton("取消", null)
				.setPositiveButton("前往", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The current room is finished first, then inRid is opened as room type 8.
						// The activity can still be used right after finish() is called.
						finish();
						Utils.openLiveRoom(getActivity(), 8, inRid, 1, "");
					}
				})
				.show();
	}

	public MBLiveChatFragment getChatFragment() {
		return mChatFragment;
	}

	/** 房间页把结果交到这里（如截屏授权），转给聊天层。 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the chat layer, and only if it exists.
		if (mChatFragment != null) {
			mChatFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
