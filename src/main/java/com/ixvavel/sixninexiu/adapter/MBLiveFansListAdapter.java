/*
 * Adds nothing to LiveFansAdapter: same rows, rank taken from position, and the same avatar
 * choice.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.List;

/**
 * 贡献榜、明星榜、富豪榜：名次、头像、昵称和贡献（与房间粉丝榜一样）。
 */
public class MBLiveFansListAdapter extends LiveFansAdapter {

	public MBLiveFansListAdapter(Context context, List<UserBase> fans) {
		super(context, fans);
	}
}
