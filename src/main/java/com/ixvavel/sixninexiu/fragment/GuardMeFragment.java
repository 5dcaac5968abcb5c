/*
 * Always shows one centered line, the no-guard message, in a TextView built in code. No guard data
 * is loaded.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;

/**
 * 守护页（NewMyGuardFragment）的一页：守护我的用户；还没有时显示提示。
 */
public class GuardMeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.live_seats_no_guard_me);
		return view;
	}
}
