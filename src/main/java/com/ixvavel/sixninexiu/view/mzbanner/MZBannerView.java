/*
 * A frame holding a ViewPager whose adapter is built by setPages. setPages copies the data and
 * keeps the holder creator. For each page position the adapter creates a fresh holder and view,
 * binds that position's data and adds the view to the pager. Pages are never reused: destroyItem
 * only removes the view.
 */
package com.ixvavel.sixninexiu.view.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setPages 给出各页的数据和页面的生成方法，页面可左右滑动。
 */
public class MZBannerView<T> extends FrameLayout {

	private final ViewPager mPager;
	private final List<T> mDatas = new ArrayList<>();
	private MZHolderCreator mCreator;
	private boolean mIndicatorVisible = true;

	public MZBannerView(Context context) {
		this(context, null);
	}

	public MZBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// A unique id lets the pager take part in saving view state.
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorVisible(boolean visible) {
		mIndicatorVisible = visible;
	}

	public boolean isIndicatorVisible() {
		return mIndicatorVisible;
	}

	public void setPages(List<T> datas, MZHolderCreator creator) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		mCreator = creator;
		// Each call installs a new adapter, so the pager rebuilds its pages from the new list.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			@SuppressWarnings("unchecked")
			public Object instantiateItem(ViewGroup container, int position) {
				// The creator is held without a type argument, hence the unchecked use of the
				// holder.
				MZViewHolder<T> holder = mCreator.createViewHolder();
				View view = holder.createView(container.getContext());
				holder.onBind(container.getContext(), position, mDatas.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity is the
				// match.
				return view == object;
			}
		});
	}

	public ViewPager getViewPager() {
		return mPager;
	}
}
