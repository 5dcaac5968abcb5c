/*
 * Stands in for the tab strip the live module carried a copy of (lib.indicator), which no
 * registry serves in this form (it has a selected text size and colour pair and an indicator
 * padding): a small working replacement written from the module's calls. One TextView per page
 * title of the ViewPager's adapter; a tap selects the page; the selected tab takes the selected
 * colour and size and has a line drawn under it.
 */
package com.ixvavel.sixninexiu.lib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabs;
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegate;
	private int mSelected;
	private int mSelectedColor = 0xFFFF4081;
	private int mNormalColor = 0xFF666666;
	private int mTextSize;
	private int mSelectTextSize;
	private int mIndicatorPadding;
	private int mIndicatorHeight;
	private boolean mShouldExpand;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mTextSize = (int) (15 * density);
		mSelectTextSize = (int) (17 * density);
		mIndicatorHeight = (int) (2 * density);
		mTabs = new LinearLayout(context);
		mTabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mDelegate != null) {
					mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mDelegate != null) {
					mDelegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mDelegate != null) {
					mDelegate.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 按 ViewPager 的标题重建各个标签。
	 */
	private void notifyDataSetChanged() {
		mTabs.removeAllViews();
		PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp = mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTabs.addView(tab, lp);
		}
		select(mPager.getCurrentItem());
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTextColor(selected ? mSelectedColor : mNormalColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectTextSize : mTextSize);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
		}
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	/**
	 * @param selectedColorRes 选中标签的文字颜色
	 * @param normalColorRes 其他标签的文字颜色
	 */
	public void setTextColorResource(int selectedColorRes, int normalColorRes) {
		mSelectedColor = ContextCompat.getColor(getContext(), selectedColorRes);
		mNormalColor = ContextCompat.getColor(getContext(), normalColorRes);
		select(mSelected);
	}

	/** 文字大小（像素） */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		select(mSelected);
	}

	/** 选中标签的文字大小（像素） */
	public void setTextSelectSize(int textSizePx) {
		mSelectTextSize = textSizePx;
		select(mSelected);
	}

	/** 指示线两端各缩进的距离（像素） */
	public void setIndicatorPadding(int padding) {
		mIndicatorPadding = padding;
		invalidate();
	}

	/** 标签是否平分宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mSelected);
		if (tab == null) {
			return;
		}
		mIndicatorPaint.setColor(mSelectedColor);
		float left = tab.getLeft() + mIndicatorPadding;
		float right = tab.getRight() - mIndicatorPadding;
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}
}
