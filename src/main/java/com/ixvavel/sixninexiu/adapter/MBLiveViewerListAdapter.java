/*
 * One row per UserBase with avatar, nickname and a wealth-level icon. The avatar comes from
 * getHeadimage120 first and getAvatarUrl120 second, the reverse of LiveFansAdapter.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.List;

/**
 * 直播间观众列表的一行：头像、昵称和财富等级。
 */
public class MBLiveViewerListAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<UserBase> mUsers;

	public MBLiveViewerListAdapter(Activity activity, List<UserBase> users) {
		mActivity = activity;
		mUsers = users;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public UserBase getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the user's uid, so ids follow users rather than positions.
		return mUsers.get(position).getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.mb_live_viewer_item, null);
		UserBase user = mUsers.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.iv_viewer_avatar);
		TextView name = (TextView) view.findViewById(R.id.tv_viewer_name);
		ImageView level = (ImageView) view.findViewById(R.id.iv_viewer_level);
		String head = user.getHeadimage120() != null ? user.getHeadimage120() : user.getAvatarUrl120();
		// The default head is set first, so a recycled row never keeps the previous user's picture
		// when this user has no image URL.
		avatar.setImageResource(R.drawable.ns_default_head);
		if (head != null) {
			NsApp.displayImage(avatar, head);
		}
		name.setText(user.getNickname());
		// The wealth level is turned into a drawable resource by Utils.getUserLevelDrawable.
		level.setImageResource(Utils.getUserLevelDrawable(user.getWealthlevel()));
		return view;
	}
}
