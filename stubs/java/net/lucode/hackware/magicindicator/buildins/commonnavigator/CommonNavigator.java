// Stand-in for CommonNavigator of MagicIndicator (the library is not served by the package
// registries). A strip of titles from a CommonNavigatorAdapter with the adapter's indicator under
// them, following the pager: titles are told how far their page is in or out, the indicator
// slides, and (unless in adjust mode) the strip scrolls so that the point between the current and
// the next title sits at the scroll pivot (a fraction of the strip's width).
// In adjust mode the titles share the width equally and nothing scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private float mScrollPivotX = 0.5f;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();
    private final List<Rect> mContentBounds = new ArrayList<>();

    private int mSelectedIndex;
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        build();
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        mScrollView = null;
        mTitleContainer = null;
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, params);
        }
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, count - 1));
        mScrollPosition = mSelectedIndex;
        mScrollOffset = 0f;
        onPageSelected(mSelectedIndex);
    }

    private int titleCount() {
        return mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mTitleBounds.clear();
        mContentBounds.clear();
        int offsetX = mTitleContainer.getLeft();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            Rect bounds = new Rect(offsetX + title.getLeft(), title.getTop(),
                    offsetX + title.getRight(), title.getBottom());
            mTitleBounds.add(bounds);
            Rect contentBounds = new Rect(bounds);
            // The library gets content bounds from titles that implement
            // IMeasurablePagerTitleView; this stub instead centres the measured text width inside
            // a TextView's padding, and any other title keeps its full bounds.
            if (title instanceof TextView) {
                TextView text = (TextView) title;
                float textWidth = text.getPaint().measureText(String.valueOf(text.getText()));
                int innerLeft = bounds.left + text.getPaddingLeft();
                int innerRight = bounds.right - text.getPaddingRight();
                float center = (innerLeft + innerRight) / 2f;
                contentBounds.left = (int) Math.max(innerLeft, center - textWidth / 2);
                contentBounds.right = (int) Math.min(innerRight, center + textWidth / 2);
            }
            mContentBounds.add(contentBounds);
        }
        if (mIndicator != null) {
            mIndicator.onTitlePositions(new ArrayList<>(mTitleBounds), new ArrayList<>(mContentBounds));
        }
        scrollStrip();
    }

    private void scrollStrip() {
        if (mScrollView == null || mTitleBounds.isEmpty()) {
            return;
        }
        int current = Math.min(mScrollPosition, mTitleBounds.size() - 1);
        int next = Math.min(current + 1, mTitleBounds.size() - 1);
        float from = mTitleBounds.get(current).exactCenterX();
        float to = mTitleBounds.get(next).exactCenterX();
        float center = from + (to - from) * mScrollOffset;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() * mScrollPivotX), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleAt(i).onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                titleAt(i).onEnter(i, count, positionOffset);
            } else {
                titleAt(i).onLeave(i, count, 1f);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollStrip();
    }

    public void onPageSelected(int position) {
        mSelectedIndex = position;
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleAt(i).onSelected(i, count);
            } else {
                titleAt(i).onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
