/*
 * Builds the user-card dialog. showOperationDialog takes the target from roomInfo for an anchor
 * card, and otherwise from user, uid or nickname. It then shows or hides each action by whether
 * the target is the logged-in user, whether this is an anchor card, and the viewer's userType.
 * Only one card is open at a time, because each show and each action first dismisses mDialog.
 * Choosing chat or gift also fires OnChatOrSendGift so the caller can close its own picker, and
 * the other actions hand off to the fragment, TalkUtil or LiveUtil.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

/**
 * 直播间里的用户卡片：点主播或聊天行里的人时弹出。
 * 主播卡片（cardType 4、6）：头像、昵称、房间号、粉丝数，关注、举报；
 * 用户卡片（cardType 5）：@TA、私聊、送礼、举报、拉黑，房管（userType 1 主播、2 房管）还能禁言、踢出。
 * userType 3 为普通观众，8 为官方身份。
 */
public class MBOperationManager {

	public static final int USER_ANCHOR = 1;
	public static final int USER_MANAGER = 2;
	public static final int USER_NORMAL = 3;
	public static final int CARD_ANCHOR = 4;
	public static final int CARD_USER = 5;
	public static final int CARD_VOICE_ANCHOR = 6;

	/** 用户在卡片上选了聊天或送礼（卡片与选人弹窗都要关闭）。 */
	public interface OnChatOrSendGift {
		void dismiss();
	}

	private final boolean mIsLandScape;
	private Dialog mDialog;
	private OnChatOrSendGift mOnChatOrSendGift;

	public MBOperationManager() {
		this(false);
	}

	public MBOperationManager(boolean isLandScape) {
		mIsLandScape = isLandScape;
	}

	public void setOnChatOrSendGift(OnChatOrSendGift onChatOrSendGift) {
		mOnChatOrSendGift = onChatOrSendGift;
	}

	/**
	 * 弹出卡片。user 或 uid / nickname 指明点的是谁；主播卡片用 roomInfo 和 anchorInfo。
	 */
	public void showOperationDialog(final Context context, final int userType, final int cardType, final RoomInfo roomInfo,
			UserBase user, final String roomId, String uid, String reportContent, AnchorInfo anchorInfo, String nickname,
			final LiveBaseInterface fragment, int roomType) {
		// The dialog needs a live Activity; with any other context nothing is shown.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Any earlier card is closed first, so mDialog always refers to the current one.
		dialogDismiss();
		View view = View.inflate(context, R.layout.mb_live_operation_dialog, null);
		ImageView avatar = (ImageView) view.findViewById(R.id.iv_op_avatar);
		TextView name = (TextView) view.findViewById(R.id.tv_op_name);
		TextView idView = (TextView) view.findViewById(R.id.tv_op_id);
		TextView info = (TextView) view.findViewById(R.id.tv_op_info);
		avatar.setImageResource(R.drawable.ns_default_head);

		final boolean anchorCard = cardType == CARD_ANCHOR || cardType == CARD_VOICE_ANCHOR;
		final UserBase target;
		// An anchor card without roomInfo falls through to the user branch.
		if (anchorCard && roomInfo != null) {
			target = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
			name.setText(roomInfo.getNickname());
			idView.setText(context.getString(R.string.mb_op_room_id, roomInfo.getRid()));
			NsApp.displayImage(avatar, roomInfo.getHeadimage());
			// The info line holds the city (empty when null) and the guard list size (0 when
			// null), and stays empty when there is no anchorInfo.
			String fans = anchorInfo != null ? context.getString(R.string.mb_op_anchor_info, anchorInfo.getCity() == null ? "" : anchorInfo.getCity(),
					anchorInfo.getGuardList() == null ? 0 : anchorInfo.getGuardList().size()) : "";
			info.setText(fans);
		} else {
			// user takes priority over uid, and a uid that won't parse gives 0, which hides the
			// private-chat button.
			long id = user != null ? user.getUid() : parseUid(uid);
			String nick = user != null ? user.getNickname() : nickname;
			// An empty nickname falls back to the room anchor's nickname.
			if (TextUtils.isEmpty(nick) && roomInfo != null) {
				nick = roomInfo.getNickname();
			}
			target = new UserBase(id, nick);
			name.setText(nick);
			idView.setText(context.getString(R.string.mb_op_user_id, id));
			info.setText("");
		}
		// A viewer who is not logged in is never treated as the target.
		boolean isSelf = NsApp.mUserBase != null && NsApp.mUserBase.getUid() == target.getUid();
		// Only anchors and managers can ban or kick, and never on an anchor card or on themselves.
		// Example: userType 2 on another user's CARD_USER sees both buttons, while userType 3 sees
		// neither.
		boolean canManage = (userType == USER_ANCHOR || userType == USER_MANAGER) && !anchorCard && !isSelf;

		View follow = view.findViewById(R.id.tv_op_follow);
		follow.setVisibility(anchorCard && roomInfo != null && !roomInfo.isfollow() ? View.VISIBLE : View.GONE);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				// A user who is not logged in is sent to login instead.
				if (NsApp.mUserBase == null) {
					Utils.startLogin((Activity) context, null);
					return;
				}
				// Only an MBLiveChatFragment handles this tap; other implementations ignore it.
				if (fragment instanceof MBLiveChatFragment) {
					((MBLiveChatFragment) fragment).doUnAttTask(roomInfo, NsApp.mUserBase.getToken());
				}
			}
		});
		bind(view, R.id.tv_op_at, !isSelf && !anchorCard, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen();
				fragment.setPublicChatObject(target);
				fragment.showInputEdittext(target.getNickname());
			}
		});
		// A private chat needs a positive uid, so a uid that parsed to 0 gets no button.
		bind(view, R.id.tv_op_private, !isSelf && target.getUid() > 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen();
				fragment.showPrivateChatView(target);
			}
		});
		bind(view, R.id.tv_op_gift, !isSelf, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen();
				fragment.addToSendGiftData(target);
				fragment.showGift();
			}
		});
		bind(view, R.id.tv_op_report, !isSelf, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				LiveUtil.reportEntertainment(1, target.getUid());
			}
		});
		bind(view, R.id.tv_op_black, !isSelf && !anchorCard, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				LiveUtil.pushToBlacklist(1, target.getUid(), null);
			}
		});
		bind(view, R.id.tv_op_ban, canManage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				if (fragment.getTalkUtil() != null) {
					fragment.getTalkUtil().manage("ban", target.getUid());
				}
			}
		});
		bind(view, R.id.tv_op_kick, canManage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				if (fragment.getTalkUtil() != null) {
					fragment.getTalkUtil().manage("kick", target.getUid());
				}
			}
		});
		// The dialog is kept so that isShowing and dialogDismiss can reach it.
		mDialog = new AlertDialog.Builder(context).setView(view).create();
		mDialog.show();
	}

	/**
	 * The layout must contain every id, because a missing one makes findViewById return null.
	 * Hidden buttons still get their listener.
	 */
	private void bind(View root, int id, boolean visible, View.OnClickListener listener) {
		View view = root.findViewById(id);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.setOnClickListener(listener);
	}

	private void chosen() {
		dialogDismiss();
		if (mOnChatOrSendGift != null) {
			mOnChatOrSendGift.dismiss();
		}
	}

	private static long parseUid(String uid) {
		// A null, empty or non-numeric uid makes parseLong throw, and that case returns 0.
		try {
			return Long.parseLong(uid);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dialogDismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// mDialog is cleared even when the dialog was not showing, so isShowing stays false until
		// the next show.
		mDialog = null;
	}

	/**
	 * PK 对手的卡片：昵称、房间号，可以去对手的直播间。
	 */
	public void showPKAnchorDialog(final Activity activity, final PKAnchorInfo info) {
		if (activity == null || info == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(info.getNickname())
				.setMessage(activity.getString(R.string.mb_op_room_id, info.getRid()))
				.setNegativeButton("关闭", null)
				.setPositiveButton("去TA的直播间", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						// Opens the opponent's room, passing its rid as text.
						Utils.openLiveRoom(activity, 0, info.getRid() + "", 1, "");
					}
				}).show();
	}

	/**
	 * 开宝箱中奖的提示。
	 */
	public void showLucky(Activity activity, String giftName, int num, int giftType) {
		// Shows a centered toast built from the gift name and the count.
		MyToast.makeToastMiddle(activity, activity.getString(R.string.mb_op_lucky, giftName, num));
	}
}
