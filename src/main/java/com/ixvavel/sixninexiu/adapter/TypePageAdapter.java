/*
 * Binds the hall's anchors to rows showing cover, name, title, viewer count, live status and an
 * optional city, and opens the live room when a row is tapped. The adapter keeps a reference to
 * the caller's list, not a copy. Each row's views are looked up once and cached in a ViewHolder
 * stored as the row's tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

import java.util.List;

/**
 * 大厅里的主播列表：封面、昵称、标题、观看人数和直播状态，点击进入直播间。
 * 列表数据由页面持有，变化后调用 notifyDataSetChanged。
 */
public class TypePageAdapter extends BaseAdapter {

	private final Activity mActivity;
	/**
	 * Shared with the page and may be null, which counts as zero rows.
	 */
	private final List<AnchorInfo> mAnchors;
	private final boolean mShowCity;

	/**
	 * @param showCity 为 true 时显示主播所在城市
	 */
	public TypePageAdapter(Activity activity, List<AnchorInfo> anchors, boolean showCity) {
		mActivity = activity;
		mAnchors = anchors;
		mShowCity = showCity;
	}

	@Override
	public int getCount() {
		return mAnchors == null ? 0 : mAnchors.size();
	}

	@Override
	public AnchorInfo getItem(int position) {
		return mAnchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row used for the first time is inflated and its views are found once. Recycled rows
		// reuse the holder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.ns_livehall_anchor_item, parent, false);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.iv_anchor_poster);
			holder.name = (TextView) convertView.findViewById(R.id.tv_anchor_name);
			holder.title = (TextView) convertView.findViewById(R.id.tv_anchor_title);
			holder.count = (TextView) convertView.findViewById(R.id.tv_anchor_count);
			holder.status = (TextView) convertView.findViewById(R.id.tv_anchor_status);
			holder.city = (TextView) convertView.findViewById(R.id.tv_anchor_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnchorInfo anchor = getItem(position);
		holder.name.setText(anchor.getNickname());
		// A null or empty title becomes an empty string, so a recycled row never keeps the
		// previous anchor's title.
		holder.title.setText(TextUtils.isEmpty(anchor.getTitle()) ? "" : anchor.getTitle());
		holder.count.setText(mActivity.getString(R.string.ns_anchor_usercount, anchor.getUsercount()));
		// Only status 1 counts as live. Both the text and the background are set on every bind so
		// a recycled row switches fully between live and resting.
		boolean living = anchor.getStatus() == 1;
		holder.status.setText(living ? R.string.ns_anchor_living : R.string.ns_anchor_rest);
		holder.status.setBackgroundResource(living ? R.drawable.ns_anchor_living_bg : R.drawable.ns_anchor_rest_bg);
		// The city shows only when showCity is set and the city is non-empty. Otherwise it is
		// hidden explicitly, because the row may still show an earlier anchor's city.
		if (mShowCity && !TextUtils.isEmpty(anchor.getCity())) {
			holder.city.setVisibility(View.VISIBLE);
			holder.city.setText(anchor.getCity());
		} else {
			holder.city.setVisibility(View.GONE);
		}
		// When no poster is set, the cover falls back to the head image. For example, poster ""
		// with headimage "a.jpg" loads "a.jpg".
		String poster = TextUtils.isEmpty(anchor.getPoster()) ? anchor.getHeadimage() : anchor.getPoster();
		NsApp.displayImage(holder.poster, poster);
		// The click listener is replaced on each bind so it opens the anchor now shown in this
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openLiveRoom(mActivity, anchor);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView poster;
		TextView name;
		TextView title;
		TextView count;
		TextView status;
		TextView city;
	}
}
