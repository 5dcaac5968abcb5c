/*
 * A pager title that scales between mMinScale and full size as its page is entered or left, using
 * the percent passed in by the indicator.
 */
package com.jalberen.view.Magic.ext.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 随页面切换缩放的标题：选中时原大小，未选中时缩小到 mMinScale
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        super.onEnter(index, totalCount, enterPercent);
        // Example: enterPercent 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
        setScale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        super.onLeave(index, totalCount, leavePercent);
        // Example: leavePercent 1 gives 1 + (0.75 − 1) × 1 = 0.75, fully shrunk.
        setScale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
