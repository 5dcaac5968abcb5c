/*
 * Keeps its own list of tags. clearAndAddAll replaces the contents and notifies the view. Each
 * tag's text is String.valueOf(item), so the item's toString decides what shows and a null item
 * shows "null".
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词标签（FlowTagLayout 的适配器）：每项一个文字标签。
 */
public class TagAdapter<T> extends BaseAdapter {

	private final Context mContext;
	/**
	 * Items are copied into this list, so later changes to the caller's list show only after
	 * clearAndAddAll is called again.
	 */
	private final List<T> mDataList = new ArrayList<T>();

	public TagAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.mb_live_hot_word_item, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.tv_tag);
		textView.setText(String.valueOf(mDataList.get(position)));
		return view;
	}

	/**
	 * 换成这些标签。
	 */
	public void clearAndAddAll(List<T> datas) {
		mDataList.clear();
		// Passing null clears every tag.
		if (datas != null) {
			mDataList.addAll(datas);
		}
		notifyDataSetChanged();
	}
}
