/*
 * Keeps comment texts in memory and shows them in a simple one-line list. The input area view and
 * this fragment are both handed to AnchorVideoInputManager. The reply target lives in
 * mReplyUserbase: a UserBase with no nickname means no reply. addComment adds "@nickname " in
 * front when one is set, then clears the target, so a reply applies to one comment only.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.AnchorVideoInputManager;
import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播短视频的评论：评论列表和下方的输入栏（AnchorVideoInputManager），可回复某条评论的用户。
 */
public class AnchorVideoInfoFragment extends Fragment {

	private final List<String> mComments = new ArrayList<>();
	/**
	 * This is never null, because reset swaps in a fresh UserBase rather than null, so getNickname
	 * can always be called.
	 */
	private UserBase mReplyUserbase = new UserBase();
	private ArrayAdapter<String> mAdapter;
	private AnchorVideoInputManager mInputManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.anchor_video_info_layout, container, false);
		ListView list = (ListView) view.findViewById(R.id.lv_video_comments);
		mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mComments);
		list.setAdapter(mAdapter);
		mInputManager = new AnchorVideoInputManager(getActivity(), view.findViewById(R.id.video_input_layout), this);
		return view;
	}

	/** 正在回复的用户；没有时昵称为空。 */
	public UserBase getReplyUserbase() {
		return mReplyUserbase;
	}

	public void resetReplyUserbase() {
		mReplyUserbase = new UserBase();
	}

	/**
	 * mAdapter is created in onCreateView, so this must not be called before the view exists.
	 */
	public void addComment(String text) {
		String name = mReplyUserbase.getNickname();
		// For example, replying to nickname "A" with "hi" stores "@A hi", while a null or empty
		// nickname stores just "hi".
		mComments.add(name == null || name.isEmpty() ? text : "@" + name + " " + text);
		mAdapter.notifyDataSetChanged();
		resetReplyUserbase();
	}

	/** 短视频页没有礼物面板。 */
	public void showVideoGiftView() {
	}
}
