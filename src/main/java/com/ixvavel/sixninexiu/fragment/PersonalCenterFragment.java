/*
 * Shows the current live user's profile on this page and routes its buttons to other screens. The
 * view is filled from the shared NsApp.mUserBase by showUser, which runs on every resume and again
 * whenever a login-result broadcast arrives, so the page follows login and logout. The clicks
 * either close the host activity, open the followed-anchors page, fetch sign-in data before
 * opening SignActivity, or call NsLive.loinOut.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.nineshow.nineshowsdk.R;

/**
 * 个人中心：当前直播用户的头像、昵称、号码、等级与余额；我的关注、每日签到、退出直播账号。
 */
public class PersonalCenterFragment extends BasePagerFragment implements View.OnClickListener {

	/**
	 * Kept so onReceive can tell whether the views exist yet before refreshing them.
	 */
	private View rootView;
	private ImageView headView;
	private TextView nicknameView;
	private TextView uidView;
	private TextView levelView;
	private TextView moneyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ns_live_personal_center, container, false);
		headView = (ImageView) rootView.findViewById(R.id.iv_pc_head);
		nicknameView = (TextView) rootView.findViewById(R.id.tv_pc_nickname);
		uidView = (TextView) rootView.findViewById(R.id.tv_pc_uid);
		levelView = (TextView) rootView.findViewById(R.id.tv_pc_level);
		moneyView = (TextView) rootView.findViewById(R.id.tv_pc_money);
		rootView.findViewById(R.id.tv_pc_back).setOnClickListener(this);
		rootView.findViewById(R.id.ll_pc_attention).setOnClickListener(this);
		rootView.findViewById(R.id.ll_pc_sign).setOnClickListener(this);
		rootView.findViewById(R.id.tv_pc_logout).setOnClickListener(this);
		return rootView;
	}

	/**
	 * Refreshing on every resume lets changes made on other screens, such as login or money spent,
	 * show when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	/**
	 * Reads the shared user once; when it is null, every field is cleared and the default head is
	 * shown, so stale data from a previous account never stays visible.
	 */
	private void showUser() {
		UserBase user = NsApp.mUserBase;
		if (user == null) {
			nicknameView.setText(R.string.ns_not_login);
			uidView.setText("");
			levelView.setText("");
			moneyView.setText("");
			headView.setImageResource(R.drawable.ns_default_head);
			return;
		}
		nicknameView.setText(user.getNickname());
		uidView.setText(getString(R.string.ns_user_uid, String.valueOf(user.getUid())));
		levelView.setText(getString(R.string.ns_wealth_level, user.getWealthlevel()));
		// The money text takes two values: the user's money first, then the token coins.
		moneyView.setText(getString(R.string.ns_user_money, user.getMoney(), user.getTokencoin()));
		NsApp.displayImage(headView, user.getAvatarUrl120());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_pc_back) {
			getActivity().finish();
		} else if (id == R.id.ll_pc_attention) {
			// Following requires a user id, so a logged-out tap sends the user to login instead of
			// opening the page.
			if (NsApp.mUserBase == null) {
				Utils.startLogin(getActivity(), getString(R.string.ns_please_login));
				return;
			}
			Intent intent = new Intent(getActivity(), SubPageActivity.class);
			// The page to show is passed to SubPageActivity as a fragment class under the
			// "CLASSFRAMENT" key, with the uid as a string argument.
			intent.putExtra("CLASSFRAMENT", AttentionUserFragment.class);
			intent.putExtra("uid", String.valueOf(NsApp.mUserBase.getUid()));
			startActivity(intent);
		} else if (id == R.id.ll_pc_sign) {
			// Sign-in data is fetched first, and SignActivity opens only when the response arrives
			// with data.
			SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
				@Override
				public void onSuccess(SignInfoNew signInfo) {
					// The response can come back after the fragment has left its activity, so a
					// null activity or missing data drops it silently.
					if (getActivity() == null || signInfo.data == null) {
						return;
					}
					Intent intent = new Intent(getActivity(), SignActivity.class);
					intent.putExtra("SignCellInfo", signInfo.data);
					startActivity(intent);
				}

				@Override
				public void onFailure() {
					// Uses the application context here because the fragment may no longer be
					// attached.
					Utils.MakeToast(NsApp.applicationContext.getString(R.string.ns_net_timeout));
				}
			});
		} else if (id == R.id.tv_pc_logout) {
			NsLive.loinOut();
		}
	}

	/**
	 * Returning true, together with the filter below, is what lets onReceive get login results.
	 */
	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// This is the same action LoginActivity sends on success.
		filter.addAction("nslive_loginresult");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		// A broadcast can arrive before onCreateView or after the view is gone, and showUser would
		// then touch views that were never set.
		if (rootView != null) {
			showUser();
		}
	}

	@Override
	public String getFragmentTag() {
		return "个人中心";
	}
}
