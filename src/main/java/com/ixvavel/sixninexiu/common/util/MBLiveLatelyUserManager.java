/*
 * Keeps a most-recent-first list of private-chat partners with unread counts, and shows it in a
 * panel that is inflated from a ViewStub the first time it is needed. An incoming message goes to
 * checkLatelyUser, which raises the sender's unread count and passes the sender to
 * updateLatelyUbdate to move them to the front. The adapter reads the same mUsers list, so every
 * change ends with notifyDataSetChanged. Row taps and the close button are handed to the
 * LiveBaseInterface, and after a rotation resetLatelyUserView must supply the new stub before the
 * panel is shown again.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近私聊的人：私聊按钮打开的名单，最近的排在最前，带未读数；点一个人打开和他的私聊。
 */
public class MBLiveLatelyUserManager {

	private final Activity mActivity;
	private final String mRoomId;
	private final LiveBaseInterface mFragment;
	/**
	 * The list position in the ListView equals the index here, which is why the row click handler
	 * can index this list directly.
	 */
	private final List<UserBase> mUsers = new ArrayList<UserBase>();
	private final UserAdapter mAdapter = new UserAdapter();
	private ViewStub mStub;
	private View mView;

	public MBLiveLatelyUserManager(Activity activity, String roomId, ViewStub stub, LiveBaseInterface fragment) {
		mActivity = activity;
		mRoomId = roomId;
		mStub = stub;
		mFragment = fragment;
	}

	private boolean ensure() {
		// A stub whose parent is null has already been inflated, so ensure returns false rather
		// than inflating twice; it stays false until resetLatelyUserView supplies a new stub.
		if (mView == null && mStub != null && mStub.getParent() != null) {
			mStub.setLayoutResource(R.layout.mb_live_lately_user);
			mView = mStub.inflate();
			ListView list = (ListView) mView.findViewById(R.id.lv_lately_user);
			list.setAdapter(mAdapter);
			list.setEmptyView(mView.findViewById(R.id.tv_lately_empty));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mFragment.showPrivateChatView(mUsers.get(position));
				}
			});
			mView.findViewById(R.id.iv_lately_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.goneLatelyChatUserView();
				}
			});
		}
		return mView != null;
	}

	public void showLatelyUsBView() {
		if (ensure()) {
			// The list is refreshed before showing because users may have been added while the
			// panel was hidden or not yet inflated.
			mAdapter.notifyDataSetChanged();
			mView.setVisibility(View.VISIBLE);
		}
	}

	/** 收起名单，原来开着时返回 true。 */
	public boolean goneLatelyUsBView() {
		if (mView != null && mView.getVisibility() == View.VISIBLE) {
			mView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 把这个人放到名单最前（已在名单里的移到最前，保留未读数）。
	 */
	public void updateLatelyUbdate(UserBase userBase) {
		if (userBase == null) {
			return;
		}
		// Walks backwards so remove(i) doesn't skip an entry, and it removes every entry with this
		// uid, so the list never holds duplicates. Example: [A with 3 unread, B] plus a new A
		// object with 0 unread gives [A with 3 unread, B].
		for (int i = mUsers.size() - 1; i >= 0; i--) {
			if (mUsers.get(i).getUid() == userBase.getUid()) {
				UserBase old = mUsers.remove(i);
				// When checkLatelyUser passes back the same object it already holds the new count,
				// so nothing is copied.
				if (userBase != old && userBase.getUnRead() == 0 && old.getUnRead() > 0) {
					userBase.setUnRead(old.getUnRead());
				}
			}
		}
		mUsers.add(0, userBase);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 收到别人发给我的私聊：他排到最前，未读加一。
	 */
	public void checkLatelyUser(ChatMessage chat) {
		UserBase sender = null;
		for (UserBase user : mUsers) {
			if (user.getUid() == chat.getUid()) {
				sender = user;
				break;
			}
		}
		if (sender == null) {
			sender = new UserBase(chat.getUid(), chat.getNickname());
			sender.setHeadimage120(chat.getAvatarUrl120());
		}
		// The count is raised before the move, so the entry at the front already shows the new
		// number.
		sender.setUnRead(sender.getUnRead() + 1);
		updateLatelyUbdate(sender);
	}

	/**
	 * This is the live list, not a copy, so a caller that changes it must also notify the adapter.
	 */
	public List<UserBase> getUsers() {
		return mUsers;
	}

	/** 横竖屏切换后换成新布局里的占位。 */
	public void resetLatelyUserView(ViewStub stub) {
		mStub = stub;
		// Only the view is dropped: the user list and the unread counts carry over into the new
		// layout.
		mView = null;
	}

	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mUsers.get(position).getUid();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: (TextView) View.inflate(mActivity, R.layout.mb_live_private_item, null);
			UserBase user = mUsers.get(position);
			// The formatted string with the unread count is used only when the count is positive;
			// otherwise the row shows just the nickname.
			view.setText(user.getUnRead() > 0 ? mActivity.getString(R.string.mb_lately_unread, user.getNickname(), user.getUnRead())
					: user.getNickname());
			return view;
		}
	}
}
