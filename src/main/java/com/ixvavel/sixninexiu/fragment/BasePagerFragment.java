/*
 * The receiver is created at most once per instance, and its listener does nothing but forward to
 * onReceive. A subclass opts in by overriding registerReceiver to return true and by adding its
 * actions in setBroadcastFilter. The filter is read only once, at registration.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;

/**
 * 模块页面（Fragment）的基类。registerReceiver() 返回 true 时，在 onActivityCreated 注册
 * setBroadcastFilter 中加入的数据广播，收到后交给 onReceive，onDestroy 时注销。
 */
public class BasePagerFragment extends Fragment {

	private NSDataBroadcast mDataBroadcast;
	private BroadcastReceiver mReceiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The mReceiver check stops a second registration when onActivityCreated runs again on the
		// same instance. An activity is required because NSDataBroadcast is built from it.
		if (mReceiver == null && registerReceiver() && getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			// Actions must be added before registration, because the filter is not consulted again
			// afterwards.
			setBroadcastFilter(filter);
			mDataBroadcast = new NSDataBroadcast(getActivity());
			mReceiver = mDataBroadcast.getReceiver(new NSDataBroadcast.DataBroadcasterListener() {
				@Override
				public void onReceive(String action, int type, Bundle data) {
					BasePagerFragment.this.onReceive(action, type, data);
				}
			});
			mDataBroadcast.registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		if (mDataBroadcast != null && mReceiver != null) {
			mDataBroadcast.unregisterReceiver(mReceiver);
			// Clearing the field stops a second unregister from running.
			mReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 返回 true 时接收 setBroadcastFilter 中加入的广播。
	 */
	public boolean registerReceiver() {
		return false;
	}

	public void setBroadcastFilter(IntentFilter filter) {
	}

	public void onReceive(String action, int resultCode, Bundle bundle) {
	}

	/**
	 * 页面名称，用于日志与统计。
	 */
	public String getFragmentTag() {
		// Subclasses that do not override this return their class's simple name, for example
		// "ChatFragment".
		return getClass().getSimpleName();
	}
}
