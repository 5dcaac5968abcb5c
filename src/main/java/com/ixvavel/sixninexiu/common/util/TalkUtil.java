/*
 * Keeps one chat connection per live room. connect reads the room's chat server from the fragment
 * and hands a login line to ClientManager. Each incoming line goes through handleLine: command
 * answers go to handleAnswer, and everything else becomes a ChatMessage posted to the fragment.
 * The public send methods build JSON commands and all pass through send, which refuses them until
 * a successful login answer has set mLoggedIn. An unexpected disconnect schedules mReconnect after
 * RECONNECT_DELAY, and only release stops that loop, so it must be called when leaving the room.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 直播间的聊天连接：进房时连到房间的聊天服务器（RoomInfo 的 g_ip / g_port）并登录，
 * 把服务器发来的消息解析成 ChatMessage，以 Message.what 80000 交给聊天层的 handleMessage；
 * 连接状态用 80002（正在连接）、80001（连接成功）、80004（断开）通知。断开后每 3 秒重连，直到离开房间。
 * 发言、私聊、送心心、送星星、送礼都从这里发出。
 */
public class TalkUtil {

	public static final int MSG_CHAT = 80000;
	public static final int MSG_CONNECTED = 80001;
	public static final int MSG_CONNECTING = 80002;
	public static final int MSG_DISCONNECTED = 80004;

	/** 服务器对送礼的应答：余额不足。 */
	public static final int CODE_NO_MONEY = 4202;
	/**
	 * Milliseconds between an unexpected disconnect and the next connect attempt.
	 */
	private static final long RECONNECT_DELAY = 3000;

	/** 心心数量与鲜花数量的变化。 */
	public interface HeartNum {
		void heartNumCallBack(String heartNum, int isFull);

		void flowerNumCallBack(int flowerNum);
	}

	/** 被禁言（聊天消息 16/17 与进房时的 isbanspeek 设置）。 */
	public boolean banSpeak = false;

	private final Activity mActivity;
	private final ClientManager mClient;
	private final MBLiveChatFragment mFragment;
	private final boolean mIsViewer;
	/**
	 * Every call into the fragment goes through this main-looper handler, so the fragment always
	 * sees messages on the UI thread, whatever thread ClientManager reports on.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Gson mGson = new Gson();
	/**
	 * Gift targets, most recently added first. getmToData hands out this same list, not a copy.
	 */
	private final ArrayList<UserBase> mToData = new ArrayList<UserBase>();

	/**
	 * A null target, or one with uid 0 or less, makes sendBtn send a public line without dstuid,
	 * which means everyone.
	 */
	private UserBase mPublicChatObject;
	/**
	 * Must have a positive uid before sendBtn will send a private line.
	 */
	private UserBase mPrivateChatObject;
	private HeartNum mHeartNum;
	private CallBack mStarCallBack;
	/**
	 * Set once by release and never cleared. connect, dispatchNow and the disconnect handler all
	 * stop on it.
	 */
	private boolean mReleased;
	/**
	 * True only between a login answer with code 200 and the next connect or disconnect;
	 * isConnected and therefore send depend on it.
	 */
	private boolean mLoggedIn;

	/**
	 * A single shared instance, so removeCallbacks can cancel a pending reconnect before another
	 * is posted.
	 */
	private final Runnable mReconnect = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	/**
	 * Connects at once, so the fragment must already return room info with a chat server. If it
	 * does not, connect logs and returns without scheduling any retry.
	 */
	public TalkUtil(Activity activity, ClientManager client, MBLiveChatFragment fragment, boolean isViewer) {
		mActivity = activity;
		mClient = client;
		mFragment = fragment;
		mIsViewer = isViewer;
		connect();
	}

	private void connect() {
		if (mReleased) {
			return;
		}
		RoomInfo roomInfo = mFragment.getRoomInfo();
		if (roomInfo == null || TextUtils.isEmpty(roomInfo.getG_ip()) || roomInfo.getG_port() <= 0) {
			NSLog.e("TalkUtil", "no chat server for this room");
			return;
		}
		// Cleared before anything else, so send rejects commands from the new connect until the
		// login answer arrives.
		mLoggedIn = false;
		dispatch(MSG_CONNECTING, null);
		JSONObject login = new JSONObject();
		try {
			login.put("cmd", "login");
			login.put("rid", roomInfo.getRid());
			// Guests log in with an empty token.
			login.put("token", NsApp.mUserBase == null ? "" : NsApp.mUserBase.getToken());
			login.put("viewer", mIsViewer ? 1 : 0);
		} catch (JSONException e) {
			return;
		}
		mClient.connect(roomInfo.getG_ip(), roomInfo.getG_port(), login.toString(), new ClientManager.Listener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onLine(String line) {
				handleLine(line);
			}

			@Override
			public void onDisconnected(boolean byClient) {
				mLoggedIn = false;
				// A close that the client itself asked for, or any close after release, neither
				// notifies the fragment nor reconnects.
				if (byClient || mReleased) {
					return;
				}
				dispatch(MSG_DISCONNECTED, null);
				// Removing first keeps at most one reconnect pending when several disconnects
				// arrive close together.
				mMain.removeCallbacks(mReconnect);
				mMain.postDelayed(mReconnect, RECONNECT_DELAY);
			}
		});
	}

	/**
	 * 一行服务器数据：带 "cmd" 的是命令应答，带 "msgId" 的是聊天消息。
	 */
	private void handleLine(String line) {
		JSONObject json;
		try {
			json = new JSONObject(line);
		} catch (JSONException e) {
			NSLog.e("TalkUtil", "bad line: " + line);
			return;
		}
		// Any line with a non-empty "cmd" counts as an answer. Every other line that parses, even
		// one without msgId, is passed on as a chat message.
		String cmd = json.optString("cmd");
		if (!TextUtils.isEmpty(cmd)) {
			handleAnswer(cmd, json);
			return;
		}
		ChatMessage chatMessage;
		try {
			// The raw line is parsed a second time with Gson into the bean. setJsonObj then
			// attaches the org.json object as well, so the fragment can read fields the bean does
			// not map.
			chatMessage = mGson.fromJson(line, ChatMessage.class);
		} catch (JsonSyntaxException e) {
			NSLog.e("TalkUtil", "bad message: " + line);
			return;
		}
		chatMessage.setJsonObj(json);
		dispatch(MSG_CHAT, chatMessage);
	}

	private void handleAnswer(final String cmd, final JSONObject json) {
		// The whole answer is handled on the main thread because it shows toasts and dialogs and
		// changes mLoggedIn.
		mMain.post(new Runnable() {
			@Override
			public void run() {
				// optInt gives 0 when "code" is missing, which every branch treats as a failure.
				int code = json.optInt("code");
				if ("login".equals(cmd)) {
					if (code == 200) {
						// Set before MSG_CONNECTED is delivered, so the fragment can send commands
						// from inside its handler.
						mLoggedIn = true;
						dispatchNow(MSG_CONNECTED, null);
						if (mHeartNum != null) {
							// The flower count reported at login; it is 0 when the answer has
							// none.
							mHeartNum.flowerNumCallBack(json.optInt("flowerNum"));
						}
					} else {
						MyToast.MakeToast(mActivity, json.optString("message"));
					}
				} else if ("chat".equals(cmd)) {
					if (code == 200 && json.optJSONObject("msg") != null) {
						// 服务器收下的公聊：自己的发言以 -33 显示（聊天层不显示自己 uid 的 3 号消息）
						showOwnLine(json.optJSONObject("msg"));
					} else if (code != 200) {
						MyToast.MakeToast(mActivity, json.optString("message"));
					}
				} else if ("gift".equals(cmd)) {
					// A gift answer of CODE_NO_MONEY opens the buy window instead of showing the
					// server's message.
					if (code == CODE_NO_MONEY) {
						MyDialogs.showBuyWindow(mActivity);
					} else if (code != 200) {
						MyToast.MakeToast(mActivity, json.optString("message"));
					}
				} else if ("star".equals(cmd)) {
					// The latest sendStar callback receives the answer even when the code is a
					// failure; "num" is 0 if absent.
					if (mStarCallBack != null) {
						mStarCallBack.doClick(json.optString("starKey"), json.optInt("num"));
					}
					if (code != 200) {
						MyToast.MakeToast(mActivity, json.optString("message"));
					}
				} else if (code != 200 && !TextUtils.isEmpty(json.optString("message"))) {
					MyToast.MakeToast(mActivity, json.optString("message"));
				}
			}
		});
	}

	private void showOwnLine(JSONObject msg) {
		ChatMessage chatMessage;
		try {
			chatMessage = mGson.fromJson(msg.toString(), ChatMessage.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		chatMessage.setJsonObj(msg);
		// Parsed from the echoed "msg" object and relabelled -33 before it reaches the fragment.
		chatMessage.setMsgId(-33);
		dispatchNow(MSG_CHAT, chatMessage);
	}

	/**
	 * Used by callers that may be off the main thread; the message is delivered later, on the main
	 * looper.
	 */
	private void dispatch(final int what, final ChatMessage chatMessage) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				dispatchNow(what, chatMessage);
			}
		});
	}

	private void dispatchNow(int what, ChatMessage chatMessage) {
		// Drops messages after release, or when the fragment is no longer attached (getActivity
		// returns null).
		if (mReleased || mFragment.getActivity() == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = chatMessage;
		// The ChatMessage travels both as msg.obj and as the second argument; connection-state
		// messages carry null.
		mFragment.handleMessage(msg, chatMessage);
	}

	public boolean isConnected() {
		// Both the local login flag and ClientManager's own state must hold; a socket that is open
		// but not yet logged in counts as not connected.
		return mLoggedIn && mClient.isConnected();
	}

	/**
	 * 发出输入框里的文字：公聊（isPrivate 为 false，对象为当前公聊对象）或私聊（对象为当前私聊对象）。
	 * 空内容不发并提示“请输入内容”；未登录先登录；被禁言时不发。发出后清空输入框。
	 */
	public void sendBtn(boolean isPrivate, EditText editText) {
		if (editText == null) {
			return;
		}
		String content = editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Utils.MakeToast("请输入内容");
			return;
		}
		// The login check comes before the ban check, so a guest is sent to log in rather than
		// told they are banned.
		if (NsApp.mUserBase == null) {
			Utils.startLogin(mActivity, mActivity.getString(R.string.live_login_audience));
			return;
		}
		if (banSpeak) {
			Utils.MakeToast("您已经被禁言了。");
			return;
		}
		UserBase target = isPrivate ? mPrivateChatObject : mPublicChatObject;
		if (isPrivate && (target == null || target.getUid() <= 0)) {
			Utils.MakeToast("请选择私聊对象");
			return;
		}
		JSONObject chat = new JSONObject();
		try {
			chat.put("cmd", "chat");
			chat.put("content", content);
			chat.put("private", isPrivate ? 1 : 0);
			if (target != null && target.getUid() > 0) {
				chat.put("dstuid", target.getUid());
			}
		} catch (JSONException e) {
			return;
		}
		// On failure the text stays in the box so the user can send it again.
		if (!send(chat)) {
			return;
		}
		editText.setText("");
	}

	/**
	 * 送出手上的心心（count 个），并在 view 上飘一颗心。
	 */
	public void sendHeart(int count, String roomId, RelativeLayout view) {
		// A count of 0 or less never reaches the server.
		if (count <= 0) {
			Utils.MakeToast("心心还没攒满，请稍后再送");
			return;
		}
		JSONObject heart = new JSONObject();
		try {
			heart.put("cmd", "heart");
			heart.put("count", count);
			heart.put("rid", roomId);
		} catch (JSONException e) {
			return;
		}
		if (!send(heart)) {
			return;
		}
		// The heart animation and the reset to "0" happen only after send has accepted the
		// command, not after the server answers.
		flyHeart(view);
		if (mHeartNum != null) {
			// 心心送完，重新开始攒
			mHeartNum.heartNumCallBack("0", 0);
		}
	}

	/**
	 * 给麦上主播送星星；服务器应答后 callBack 收到星星 key 与剩余数量。
	 */
	public void sendStar(String micUid, String starKey, String rid, RelativeLayout view, CallBack callBack) {
		// Stored before sending, so each call replaces the previous callback even if this send
		// fails.
		mStarCallBack = callBack;
		JSONObject star = new JSONObject();
		try {
			star.put("cmd", "star");
			star.put("dstuid", micUid);
			star.put("starKey", starKey);
			star.put("rid", rid);
		} catch (JSONException e) {
			return;
		}
		// The result is ignored; send has already shown the not-connected toast on failure.
		send(star);
	}

	/**
	 * 送礼：count 个 gid 给 dst（为空时给主播）。余额不足时服务器拒绝并提示去充值。
	 */
	public boolean sendGift(int gid, int count, UserBase dst) {
		// A guest is sent to log in and the method returns false without touching the connection.
		if (NsApp.mUserBase == null) {
			Utils.startLogin(mActivity, mActivity.getString(R.string.live_login_gift));
			return false;
		}
		JSONObject gift = new JSONObject();
		try {
			gift.put("cmd", "gift");
			gift.put("gid", gid);
			gift.put("count", count);
			if (dst != null && dst.getUid() > 0) {
				gift.put("dstuid", dst.getUid());
			}
		} catch (JSONException e) {
			return false;
		}
		// True means only that the command was handed to the client; a server refusal arrives
		// later through handleAnswer.
		return send(gift);
	}

	/**
	 * 房管操作：act 为 "ban"（禁言）、"unban"（解除禁言）或 "kick"（踢出房间），只有主播和房管能做。
	 */
	public boolean manage(String act, long dstuid) {
		JSONObject manage = new JSONObject();
		try {
			manage.put("cmd", "manage");
			manage.put("act", act);
			manage.put("dstuid", dstuid);
		} catch (JSONException e) {
			return false;
		}
		return send(manage);
	}

	private boolean send(JSONObject json) {
		// Both "not logged in" and "client refused the line" show the same toast and return false.
		if (!isConnected() || !mClient.send(json.toString())) {
			Utils.MakeToast("聊天服务器未连接，请稍后再试");
			return false;
		}
		return true;
	}

	/**
	 * Adds a 24dp heart at the centre of view that rises 80dp while fading out over 1200 ms, then
	 * takes it out of the parent.
	 */
	private void flyHeart(RelativeLayout view) {
		if (view == null) {
			return;
		}
		final ImageView heart = new ImageView(view.getContext());
		heart.setImageResource(R.drawable.ns_live_heart);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(view.getContext(), 24),
				Utils.dip2px(view.getContext(), 24));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		final RelativeLayout parent = view;
		parent.addView(heart, lp);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, 0, -Utils.dip2px(view.getContext(), 80)));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(1200);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted instead of done inside the callback, so the child does not
				// leave the parent while the parent is still drawing the finished animation.
				parent.post(new Runnable() {
					@Override
					public void run() {
						parent.removeView(heart);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		heart.startAnimation(set);
	}

	public void setHearNumListener(HeartNum heartNum) {
		mHeartNum = heartNum;
	}

	/**
	 * 进房时记下主播：默认的送礼对象。
	 */
	public void addForAnchor(UserBase anchor) {
		if (anchor == null) {
			return;
		}
		// The anchor becomes the only entry, dropping targets from any earlier room.
		mToData.clear();
		mToData.add(anchor);
	}

	/**
	 * 加一个送礼对象（同一 uid 只保留一个，新加的排在最前）。
	 */
	public void addToData(UserBase userBase) {
		if (userBase == null) {
			return;
		}
		// Walks backwards so removing an element does not shift indexes still to be visited. For
		// example, with uids [5, 7, 5], adding 5 removes positions 2 and 0, then inserts the new 5
		// at the front, giving [5, 7].
		for (int i = mToData.size() - 1; i >= 0; i--) {
			if (mToData.get(i).getUid() == userBase.getUid()) {
				mToData.remove(i);
			}
		}
		mToData.add(0, userBase);
	}

	/**
	 * The live list; callers that change it change the gift targets used here.
	 */
	public ArrayList<UserBase> getmToData() {
		return mToData;
	}

	public UserBase getPublicChatObject() {
		return mPublicChatObject;
	}

	/**
	 * 公聊对象：uid 为 0 的“所有人”或被 @ 的用户。
	 */
	public void setPublicChatObject(UserBase userBase) {
		mPublicChatObject = userBase;
	}

	public UserBase getPrivateChatObject() {
		return mPrivateChatObject;
	}

	public void setPrivateChatObject(UserBase userBase) {
		mPrivateChatObject = userBase;
	}

	/**
	 * 离开直播间：断开聊天连接，不再重连。
	 */
	public void release() {
		// The flag goes first, so a disconnect callback or a dispatch already posted sees it and
		// stops. Then the pending reconnect is cancelled and the client is closed.
		mReleased = true;
		mMain.removeCallbacks(mReconnect);
		mClient.close();
	}
}
