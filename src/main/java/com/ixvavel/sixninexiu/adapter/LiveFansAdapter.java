/*
 * Rows show rank, avatar, nickname and total contribution. The rank is position + 1, so the list
 * must already be in ranking order. convertView is reused, but the child views are looked up again
 * on every bind. The avatar comes from getAvatarUrl120 and falls back to getHeadimage120.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.nineshow.nineshowsdk.R;

import java.util.List;

/**
 * 房间粉丝榜：名次、头像、昵称和贡献。
 */
public class LiveFansAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<UserBase> mFans;

	public LiveFansAdapter(Context context, List<UserBase> fans) {
		mContext = context;
		mFans = fans;
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no guard here.
		return mFans.size();
	}

	@Override
	public Object getItem(int position) {
		return mFans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.live_room_fans_item, parent, false);
		UserBase fan = mFans.get(position);
		((TextView) view.findViewById(R.id.tv_fans_rank)).setText(String.valueOf(position + 1));
		((TextView) view.findViewById(R.id.tv_fans_name)).setText(fan.getNickname());
		((TextView) view.findViewById(R.id.tv_fans_total)).setText(
				mContext.getString(R.string.live_seats_fans_total, fan.getTotalprice()));
		// Passes the head image URL only when the avatar URL is null; both may be null.
		NsApp.displayImage((ImageView) view.findViewById(R.id.iv_fans_avatar),
				fan.getAvatarUrl120() != null ? fan.getAvatarUrl120() : fan.getHeadimage120());
		return view;
	}
}
