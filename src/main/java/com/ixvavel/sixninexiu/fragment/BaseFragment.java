/*
 * A base page whose whole view comes from the subclass's inflate(LayoutInflater). The container
 * and saved state are not passed on, so a subclass inflates without a parent.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 由 inflate 给出界面的页面基类。
 */
public abstract class BaseFragment extends BasePagerFragment {

	/**
	 * 生成页面的界面。
	 */
	protected abstract View inflate(LayoutInflater inflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater);
	}
}
