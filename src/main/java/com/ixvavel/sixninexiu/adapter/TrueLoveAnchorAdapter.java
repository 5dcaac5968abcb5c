/*
 * Shows the user's true-love anchors in a list and passes each row's three buttons to a listener.
 * The adapter keeps its own copy of the rows, filled by resetList, and shows or hides an optional
 * empty view to match. getView binds a new or recycled row and hands that row's rid, or its whole
 * bean, to the listener the page supplied.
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
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的真爱主播列表：每一项可退出真爱团、设为（取消）代表团、续费。
 */
public class TrueLoveAnchorAdapter extends BaseAdapter {

	/**
	 * Implemented by the page. When these are called the adapter changes no row state itself; it
	 * only reports the choice.
	 */
	public interface onClickChangeLisener {
		void notLoveAnymore(int rid);

		/** isSelect 为 1 时设为代表团，0 时取消 */
		void setRePresent(int rid, int isSelect);

		void rechargeLove(TrueLoveAnchor.DataBean.ListBean info);
	}

	/**
	 * The adapter owns this list. Callers' lists are copied into it, so later edits to a caller's
	 * list show only after resetList runs again.
	 */
	private final List<TrueLoveAnchor.DataBean.ListBean> mList = new ArrayList<>();
	private final Context mContext;
	private final View mEmptyView;
	private final onClickChangeLisener mListener;

	public TrueLoveAnchorAdapter(List<TrueLoveAnchor.DataBean.ListBean> list, Context context, View emptyView,
			onClickChangeLisener listener) {
		mContext = context;
		mEmptyView = emptyView;
		mListener = listener;
		// This runs last because resetList reads mEmptyView, which must already be assigned.
		resetList(list);
	}

	/**
	 * Replaces every row, and a null list counts as empty. It does not call notifyDataSetChanged
	 * itself.
	 */
	public void resetList(List<TrueLoveAnchor.DataBean.ListBean> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		if (mEmptyView != null) {
			// The empty view is visible exactly when there are no rows: resetList(null) shows it,
			// and a one-item list hides it.
			mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_true_love_anchor, parent, false);
		final TrueLoveAnchor.DataBean.ListBean info = mList.get(position);
		// rid arrives as a String. A value that does not parse as an int makes Integer.parseInt
		// throw NumberFormatException while the row is bound.
		final int rid = Integer.parseInt(info.getRid());
		((TextView) view.findViewById(R.id.tv_love_name)).setText(info.getNickname());
		((TextView) view.findViewById(R.id.tv_love_expire)).setText(Utils.formatWithMillisecond(info.getExpire()));
		NsApp.displayImage((ImageView) view.findViewById(R.id.iv_love_avatar), info.getHeadimage());
		TextView represent = (TextView) view.findViewById(R.id.tv_love_represent);
		// The label offers the opposite action: a represent flag of 1 offers to cancel, and any
		// other value offers to set.
		represent.setText(info.getIsRepresent() == 1 ? R.string.live_seats_love_unrepresent : R.string.live_seats_love_represent);
		represent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read from the same bean when the click happens: 1 sends 0 (cancel),
				// and any other value sends 1.
				mListener.setRePresent(rid, info.getIsRepresent() == 1 ? 0 : 1);
			}
		});
		// Listeners are set on every bind because a recycled row still holds the previous item's
		// listeners.
		view.findViewById(R.id.tv_love_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.notLoveAnymore(rid);
			}
		});
		view.findViewById(R.id.tv_love_recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.rechargeLove(info);
			}
		});
		return view;
	}
}
