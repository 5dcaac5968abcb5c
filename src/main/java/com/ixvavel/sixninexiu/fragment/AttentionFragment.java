/*
 * The followed-anchors tab, built on AnchorListFragment. Loading is allowed only when a user is
 * logged in. The list reloads on login-result and follow-success broadcasts, and on resume when
 * the user's token differs from the one recorded at the last reload. The empty text doubles as a
 * login prompt: tapping it starts login, but only while logged out.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

/**
 * 大厅“关注”页：当前用户关注的主播，正在直播的在前。未登录时提示登录，点击提示去登录；
 * 登录或退出后重新加载。
 */
public class AttentionFragment extends AnchorListFragment {

	/** 上次加载时的用户 token，用户变化后重新加载 */
	private String loadedToken;

	@Override
	protected String getUrl() {
		return "http://api.example/channel/main/attention";
	}

	@Override
	protected boolean canLoad() {
		// canLoad runs at the start of every reload, so recording the token here marks which user
		// the list belongs to. This happens even when loading is refused, in which case the token
		// is "".
		loadedToken = currentToken();
		return NsApp.mUserBase != null;
	}

	@Override
	protected String getEmptyText() {
		return getString(NsApp.mUserBase == null ? R.string.ns_attention_need_login : R.string.ns_attention_empty);
	}

	@Override
	protected void onViewReady() {
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NsApp.mUserBase == null) {
					Utils.startLogin(getActivity(), null);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		String token = currentToken();
		// For example, if the list was loaded while logged out (loadedToken "") and the user then
		// logs in with token "t1", resume sees "t1" differs from "" and reloads. A null rootView
		// means there is no view yet to reload.
		if (rootView != null && !token.equals(loadedToken)) {
			reload(false);
		}
	}

	private static String currentToken() {
		// A null user and a null token both map to "", so equals never receives null.
		return NsApp.mUserBase == null || NsApp.mUserBase.getToken() == null ? "" : NsApp.mUserBase.getToken();
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		filter.addAction("nslive_loginresult");
		filter.addAction("action_attention_success");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		if (rootView != null) {
			reload(false);
		}
	}

	@Override
	public String getFragmentTag() {
		return "首页关注";
	}
}
