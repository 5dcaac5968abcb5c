/*
 * Wraps an MBChatAdapter in a plain ListView and scrolls to the last row after each new message.
 * setLiveBaseInterface must be called before the view is created, because the adapter and room
 * info are taken from it only in onCreateView. Messages added before then are dropped, since
 * mAdapter is still null.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;

/**
 * 单独的聊天列表页：用 MBChatAdapter 显示一个直播间的聊天消息。
 */
public class ChatFragment extends BasePagerFragment {

	private LiveBaseInterface mLiveBaseInterface;
	private MBChatAdapter mAdapter;
	private ListView mListView;

	public void setLiveBaseInterface(LiveBaseInterface liveBaseInterface) {
		mLiveBaseInterface = liveBaseInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ListView(getActivity());
		mAdapter = new MBChatAdapter(getActivity(), mLiveBaseInterface, false);
		if (mLiveBaseInterface != null) {
			mAdapter.setRoomInfo(mLiveBaseInterface.getRoomInfo());
		}
		mListView.setAdapter(mAdapter);
		return mListView;
	}

	public void addChatMsg(ChatMessage chatMessage) {
		if (mAdapter != null) {
			mAdapter.addChatMsg(chatMessage);
			// Selecting the row at count - 1 keeps the newest message in view.
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}
}
