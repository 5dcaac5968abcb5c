/*
 * Lists cars as text cells built in code and adds one trailing mall cell. getItem returns null for
 * that cell. Each cell gets density-scaled padding and the colour resolved from the given resource
 * id.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.bean.LiveCar;

import java.util.List;

/**
 * 座驾列表：每辆车显示车名和车主，最后一项进入商城。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<LiveCar> mCars;
	private final int mColor;

	public HorizontalListViewAdapter(Context context, List<LiveCar> cars, int colorRes) {
		mContext = context;
		mCars = cars;
		mColor = colorRes;
	}

	@Override
	public int getCount() {
		// Always one more than the cars: 3 cars give 4 items, with position 3 as the mall cell,
		// and an empty list still shows the mall. mCars must not be null.
		return mCars.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mCars.size() ? mCars.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 8 dp scaled by density: at a density of 2.0 this is 16 px.
		int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		// mColor holds a colour resource id, resolved on every bind.
		view.setTextColor(mContext.getResources().getColor(mColor));
		if (position < mCars.size()) {
			LiveCar car = mCars.get(position);
			view.setText(car.getCarName() + "\n" + car.getNickname());
		} else {
			view.setText("商城");
		}
		return view;
	}
}
