/*
 * Sub-page for an anchor's home page; for now it only shows the passed "uid" argument as centred
 * text.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 主播个人主页（SubPageActivity 里的页面），参数 "uid" 为主播的 uid。
 */
public class PersonalHomePageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		// A missing arguments bundle or a missing "uid" both give "ID: " with nothing after it, so
		// the page never crashes without arguments.
		view.setText("ID: " + (getArguments() == null ? "" : getArguments().getString("uid", "")));
		return view;
	}
}
