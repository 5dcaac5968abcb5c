/*
 * Stores private messages in mCache, keyed by the other party's uid, and shows one conversation at
 * a time in a panel inflated lazily from a ViewStub. showPrivateChatView sets mChatUser, which
 * decides both what refresh copies into mShowing and which key getPrivateChatUid reports.
 * updateCacheAndView appends each message to the cache and refreshes the view only when the
 * message belongs to the open conversation. Sending goes through the fragment's TalkUtil with
 * mChatUser as the target, and after a layout change resetChatView must be called with the new
 * stub.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间私聊：按对方 uid 缓存私聊消息（聊天消息 4），打开和某人的私聊窗口时显示与他的消息，
 * 在窗口里输入并经聊天连接发给他。
 */
public class MBLivePrivateChatManager {

	private final Activity mActivity;
	private final LiveBaseInterface mFragment;
	/**
	 * A key's list is created on its first message, and this class never removes it.
	 */
	private final Map<String, List<ChatMessage>> mCache = new HashMap<String, List<ChatMessage>>();
	/**
	 * The adapter reads this copy, so new messages in the cache appear only after refresh.
	 */
	private final List<ChatMessage> mShowing = new ArrayList<ChatMessage>();
	private final MessageAdapter mAdapter = new MessageAdapter();
	private ViewStub mStub;
	private View mView;
	private TextView mTitle;
	private EditText mInput;
	private ListView mList;
	private UserBase mChatUser;
	private InputLayoutDismissListener mDismissListener;

	public MBLivePrivateChatManager(Activity activity, ViewStub stub, LiveBaseInterface fragment) {
		mActivity = activity;
		mStub = stub;
		mFragment = fragment;
	}

	public void setInputLayoutDismissListener(InputLayoutDismissListener listener) {
		mDismissListener = listener;
	}

	private boolean ensure() {
		if (mView == null && mStub != null && mStub.getParent() != null) {
			mStub.setLayoutResource(R.layout.mb_live_private_chat);
			mView = mStub.inflate();
			mTitle = (TextView) mView.findViewById(R.id.tv_private_title);
			mInput = (EditText) mView.findViewById(R.id.et_private_input);
			mList = (ListView) mView.findViewById(R.id.lv_private_list);
			mList.setAdapter(mAdapter);
			mView.findViewById(R.id.bt_private_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send();
				}
			});
			mView.findViewById(R.id.iv_private_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.gonePrivateChatView();
				}
			});
		}
		return mView != null;
	}

	private void send() {
		TalkUtil talkUtil = mFragment.getTalkUtil();
		if (talkUtil == null || mChatUser == null) {
			return;
		}
		// The target is set again on every send, so the text goes to mChatUser even if the
		// TalkUtil's target changed after the window opened.
		talkUtil.setPrivateChatObject(mChatUser);
		talkUtil.sendBtn(true, mInput);
	}

	/**
	 * 打开和 userBase 的私聊窗口。
	 */
	public void showPrivateChatView(UserBase userBase) {
		if (userBase == null || !ensure()) {
			return;
		}
		mChatUser = userBase;
		// getTalkUtil may be null here; the target is then set only when the user sends.
		if (mFragment.getTalkUtil() != null) {
			mFragment.getTalkUtil().setPrivateChatObject(userBase);
		}
		mTitle.setText(mActivity.getString(R.string.mb_private_title, userBase.getNickname()));
		refresh();
		mView.setVisibility(View.VISIBLE);
		mInput.requestFocus();
	}

	public void gonePrivateChatView() {
		// The keyboard is hidden and the listener notified only when the panel was actually
		// visible, so repeated calls do nothing.
		if (mView != null && mView.getVisibility() == View.VISIBLE) {
			mView.setVisibility(View.GONE);
			Utils.hiddenKeyBoard(mActivity);
			if (mDismissListener != null) {
				mDismissListener.onInputLayoutDismiss();
			}
		}
	}

	public boolean privateChatViewIsShow() {
		return mView != null && mView.getVisibility() == View.VISIBLE;
	}

	/** 正在私聊的人的 uid（没有时为空串）。 */
	public String getPrivateChatUid() {
		return mChatUser == null ? "" : mChatUser.getUid() + "";
	}

	public UserBase getPrivateChatUser() {
		return mChatUser;
	}

	/**
	 * 一条私聊消息属于哪个对话：对方的 uid。
	 */
	public String getKey4cacheData(ChatMessage chat) {
		if (chat == null) {
			return "";
		}
		long me = NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getUid();
		return (chat.getUid() == me ? chat.getDstuid() : chat.getUid()) + "";
	}

	/**
	 * 收到（或发出）一条私聊消息：记到对话里，正开着这个对话时显示出来。
	 */
	public void updateCacheAndView(ChatMessage chat) {
		String key = getKey4cacheData(chat);
		List<ChatMessage> list = mCache.get(key);
		if (list == null) {
			list = new ArrayList<ChatMessage>();
			mCache.put(key, list);
		}
		list.add(chat);
		// Messages for other conversations only go into the cache and appear when that
		// conversation is opened.
		if (key.equals(getPrivateChatUid())) {
			refresh();
		}
	}

	/** 和某人的私聊消息。 */
	public List<ChatMessage> getMessages(String uid) {
		List<ChatMessage> list = mCache.get(uid);
		// A missing conversation returns a new empty list that is not stored, while an existing
		// one is returned live.
		return list == null ? new ArrayList<ChatMessage>() : list;
	}

	private void refresh() {
		mShowing.clear();
		mShowing.addAll(getMessages(getPrivateChatUid()));
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message; mList is null until the panel has been inflated.
		if (mList != null && !mShowing.isEmpty()) {
			mList.setSelection(mShowing.size() - 1);
		}
	}

	/**
	 * 横竖屏切换后换成新布局里的占位。
	 */
	public void resetChatView(ViewStub stub) {
		// This must be read before mView is cleared, because privateChatViewIsShow depends on
		// mView.
		boolean wasShowing = privateChatViewIsShow();
		mStub = stub;
		mView = null;
		if (wasShowing && mChatUser != null) {
			// Reopening goes through ensure, which inflates the new stub and reloads the
			// conversation.
			showPrivateChatView(mChatUser);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShowing.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowing.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: (TextView) View.inflate(mActivity, R.layout.mb_live_private_item, null);
			ChatMessage chat = mShowing.get(position);
			long me = NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getUid();
			// My own messages get a fixed label. Other messages use their nickname, or mChatUser's
			// nickname when that is empty.
			String who = chat.getUid() == me ? "我" : (chat.getNickname() == null || chat.getNickname().isEmpty()
					? (mChatUser == null ? "" : mChatUser.getNickname()) : chat.getNickname());
			// Smiley codes in the combined text are turned into image spans.
			view.setText(SmileyParser.getInstance().addSmileySpans1(new SpannableStringBuilder(who + "：" + chat.getContent())));
			return view;
		}
	}
}
