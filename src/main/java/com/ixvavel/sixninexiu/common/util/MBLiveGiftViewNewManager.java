/*
 * Runs two gift display slots fed by the shared LiveGiftMsgDispatcher. A free slot is marked busy
 * and asks the dispatcher for a message. The dispatcher answers on mUiHandler with DOWN for slot
 * one or UP for slot two. showInSlot displays the message for three seconds, then asks again with
 * the sender's key so a combo continues in place. An empty answer gets one retry after 300 ms
 * before the slot is released.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.LiveGiftMsgDispatcher;

/**
 * 送礼消息的两条展示位：礼物消息先进 LiveGiftMsgDispatcher 的队列，空闲的展示位
 * （3910 为 1 号位，3911 为 2 号位）取下一条显示 3 秒，到时间后放出展示位并接着取下一条。
 */
public class MBLiveGiftViewNewManager {

	/**
	 * Any value other than SLOT_FIRST is treated as slot two.
	 */
	public static final int SLOT_FIRST = 3910;
	public static final int SLOT_SECOND = 3911;
	private static final long SHOW_TIME = 3000;
	private static final long RETRY_TIME = 300;

	/** 1 号展示位正在显示。 */
	public boolean fristViewOccupation = false;
	/** 2 号展示位正在显示。 */
	public boolean secondViewOccupation = false;
	/** 1 号展示位正在显示的连送 key（送礼人）。 */
	public String fristContinuousKey;
	public String secondContinuousKey;

	private final Context mContext;
	private final ViewStub mStub;
	private RoomInfo mRoomInfo;
	private View mLayout;
	private TextView mFirstView;
	private TextView mSecondView;
	private boolean mFirstRetried;
	private boolean mSecondRetried;
	/**
	 * The constructor gives the dispatcher this manager's main-looper handler, so replies are
	 * handled on the main thread.
	 */
	private final LiveGiftMsgDispatcher mDispatcher = LiveGiftMsgDispatcher.getInstance();
	private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ChatMessage chat = (ChatMessage) msg.obj;
			if (msg.what == LiveGiftMsgDispatcher.MESSAGE_GIFT_VIEW_DOWN) {
				showInSlot(true, chat);
			} else if (msg.what == LiveGiftMsgDispatcher.MESSAGE_GIFT_VIEW_UP) {
				showInSlot(false, chat);
			}
		}
	};

	public MBLiveGiftViewNewManager(Context context, ViewStub stub, RoomInfo roomInfo) {
		mContext = context;
		mStub = stub;
		mRoomInfo = roomInfo;
		mDispatcher.initDispatcher(mUiHandler);
	}

	public LiveGiftMsgDispatcher getGiftMsgDispatcher() {
		return mDispatcher;
	}

	/**
	 * 让一个空闲的展示位从队列取下一条消息（key 为当前连送的 key，可为空）。
	 */
	public void getGiftMsg4MessageQueue(int slot, String key) {
		if (slot == SLOT_FIRST) {
			// The flag is set before dispatching, so a slot that is waiting for a reply or a retry
			// already counts as taken.
			fristViewOccupation = true;
			mDispatcher.dispatcherMsgTo(LiveGiftMsgDispatcher.MESSAGE_GIFT_VIEW_DOWN, key);
		} else {
			secondViewOccupation = true;
			mDispatcher.dispatcherMsgTo(LiveGiftMsgDispatcher.MESSAGE_GIFT_VIEW_UP, key);
		}
	}

	private void showInSlot(final boolean first, ChatMessage chat) {
		if (chat == null) {
			// 取消息与入队在两个线程上，入队可能还没完成：空着的位子稍后再取一次，仍为空才放出展示位
			if (first ? !mFirstRetried : !mSecondRetried) {
				if (first) {
					mFirstRetried = true;
				} else {
					mSecondRetried = true;
				}
				// The retry keeps the slot's last combo key, so a follow-up from the same sender
				// can still match.
				final String key = first ? fristContinuousKey : secondContinuousKey;
				mUiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getGiftMsg4MessageQueue(first ? SLOT_FIRST : SLOT_SECOND, key);
					}
				}, RETRY_TIME);
				return;
			}
			// Second empty reply in a row: the slot is freed, its key cleared and its text hidden.
			// Example: empty at t, retry at t+300 ms, empty again, slot released.
			release(first);
			return;
		}
		if (first) {
			// A real message resets the retry flag, so the next gap again gets one retry.
			mFirstRetried = false;
		} else {
			mSecondRetried = false;
		}
		ensureLayout();
		TextView view = first ? mFirstView : mSecondView;
		// This key becomes the slot's combo key, and the three-second timer passes it back when it
		// asks for the next message.
		final String key = mDispatcher.makeMsgKey(chat);
		if (first) {
			fristContinuousKey = key;
		} else {
			secondContinuousKey = key;
		}
		// With no stub there is no view, and the slot still cycles through the queue without
		// showing anything.
		if (view != null) {
			view.setText(mContext.getString(R.string.mb_live_gift_show, chat.getNickname(), chat.getGiftName(), chat.getGiftCount()));
			view.setVisibility(View.VISIBLE);
		}
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 同一人的连送接着在这个位置显示
				getGiftMsg4MessageQueue(first ? SLOT_FIRST : SLOT_SECOND, key);
			}
		}, SHOW_TIME);
	}

	private void release(boolean first) {
		if (first) {
			mFirstRetried = false;
			fristViewOccupation = false;
			fristContinuousKey = null;
			if (mFirstView != null) {
				mFirstView.setVisibility(View.GONE);
			}
		} else {
			mSecondRetried = false;
			secondViewOccupation = false;
			secondContinuousKey = null;
			if (mSecondView != null) {
				mSecondView.setVisibility(View.GONE);
			}
		}
	}

	private void ensureLayout() {
		if (mLayout == null && mStub != null) {
			mStub.setLayoutResource(R.layout.mb_live_show_gift_layout);
			mLayout = mStub.inflate();
			mFirstView = (TextView) mLayout.findViewById(R.id.tv_show_gift_first);
			mSecondView = (TextView) mLayout.findViewById(R.id.tv_show_gift_second);
		}
	}

	public void setRoomInfo(RoomInfo roomInfo) {
		mRoomInfo = roomInfo;
	}

	/**
	 * 离开直播间：清空队列，收起展示位。
	 */
	public void exitLiveRoom() {
		// Removing every pending timer and undelivered reply first ensures nothing marks a slot
		// busy again after the releases below.
		mUiHandler.removeCallbacksAndMessages(null);
		mDispatcher.releaseData();
		release(true);
		release(false);
	}
}
