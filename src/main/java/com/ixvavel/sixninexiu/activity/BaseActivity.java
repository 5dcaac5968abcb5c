/*
 * Order in onCreate: the subclass builds its layout first. Then a single filter is filled, always
 * with "action_finish" and with subclass actions only when registerReceiver() is true. Then one
 * receiver is obtained from NSDataBroadcast and registered with that filter. Every matching
 * broadcast is forwarded to onReceive, and onDestroy unregisters the receiver.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;

/**
 * 模块界面的基类：onCreate 里调用 setContentView() 设置界面，并注册模块内的数据广播。
 * 总会收到 "action_finish"（退出直播账号）并关闭界面；registerReceiver() 返回 true 时，
 * setBroadcastFilter 加入的 action 也会交给 onReceive。
 */
public abstract class BaseActivity extends FragmentActivity {

	private NSDataBroadcast mDataBroadcast;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any receiver exists, so subclasses can use their views here and may even
		// call finish().
		setContentView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_finish");
		// The filter is completed before it is handed to registration below, so subclass actions
		// must be added in setBroadcastFilter, not later.
		if (registerReceiver()) {
			setBroadcastFilter(filter);
		}
		mDataBroadcast = new NSDataBroadcast(this);
		mReceiver = mDataBroadcast.getReceiver(new NSDataBroadcast.DataBroadcasterListener() {
			@Override
			public void onReceive(String action, int type, Bundle data) {
				BaseActivity.this.onReceive(action, type, data);
			}
		});
		mDataBroadcast.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Clearing mReceiver makes a repeated pass here skip unregistering a second time.
		if (mDataBroadcast != null && mReceiver != null) {
			mDataBroadcast.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置界面内容。
	 */
	protected abstract void setContentView();

	/**
	 * 返回 true 时接收 setBroadcastFilter 中加入的广播。
	 */
	public boolean registerReceiver() {
		return false;
	}

	public void setBroadcastFilter(IntentFilter filter) {
	}

	/**
	 * Subclasses that override this should call super to keep closing on "action_finish".
	 */
	public void onReceive(String action, int resultCode, Bundle bundle) {
		if ("action_finish".equals(action)) {
			finish();
		}
	}
}
