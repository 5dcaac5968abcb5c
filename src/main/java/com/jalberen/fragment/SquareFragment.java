/*
 * Shows a four-tab page screen: a tab bar of titles above a ViewPager of four child fragments.
 * initContentView finds both views and fills the pager, and onLazyInitView later builds the tab
 * bar and binds it to that pager. The order matters because onLazyInitView uses mMagicIndicator
 * and mViewPager, which only initContentView assigns. A tab click and a page swipe both move
 * through the same index, since title i and page i come from parallel lists.
 */
package com.jalberen.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.jalberen.R;
import com.jalberen.fragment.base.BaseFragment;
import com.jalberen.fragment.square.CirclesFragment;
import com.jalberen.fragment.square.FocusFragment;
import com.jalberen.fragment.square.LatestFragment;
import com.jalberen.fragment.square.RecommendFragment;
import com.jalberen.helper.ViewPagerHelper;
import com.jalberen.inf.LazyListener;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.view.Magic.ext.titles.ScaleTransitionPagerTitleView;
import com.jalberen.view.VisibleDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SquareFragment extends BaseFragment implements LazyListener {
    /**
     * Tab titles in display order; each index must match the child fragment at the same index in
     * mFragmentList, because a title click selects the page with its own index.
     */
    private static final String[] CHANNELS = new String[]{"关注", "推荐", "最新", "圈子"};
    /**
     * Fixed-size list view over CHANNELS that the navigator adapter reads for both its count and
     * the title texts.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * Child pages in tab order, filled once in initContentView and read by the pager adapter for
     * getItem and getCount.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public SquareFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle, so the four tabs need no arguments.
     */
    public static SquareFragment newInstance() {
        SquareFragment fragment = new SquareFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState, LayoutInflater inflater) {
        mMagicIndicator = rootView.findViewById(R.id.magic_indicator);
        mViewPager = rootView.findViewById(R.id.view_pager);

        mFragmentList.add(FocusFragment.newInstance());
        mFragmentList.add(RecommendFragment.newInstance());
        mFragmentList.add(LatestFragment.newInstance());
        mFragmentList.add(CirclesFragment.newInstance());

        // The adapter hands back the instances already built above instead of creating pages in
        // getItem, and uses the child fragment manager because the pages are nested in this
        // fragment.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        // With four pages the limit is 4, more than the largest distance of 3 between pages, so no
        // page is ever destroyed while swiping; adding a page raises the limit with it.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
    }

    @Override
    public boolean isSupportLazy() {
        // Opting into lazy loading is what makes onLazyInitView run, and the tab bar is only built
        // there.
        return true;
    }

    @Override
    public void onSupportVisible() {
        DriverLogUtils.e(BaseTAG, "onSupportVisible");
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        DriverLogUtils.e(BaseTAG, "onLazyInitView");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 rather than failing if the title list is null; otherwise 4, matching
                // the page count.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Every title uses the same colours and size; the final index is captured so a
                // click opens the page at the same position.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1A1A1A"));
                // The size is given in dip units, so it scales with screen density.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line height, width and corner radius go through dip2px, but the Y offset of 28
                // is passed without conversion.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setYOffset(28);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#00c853"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // Selects index 1, the second title and the RecommendFragment page; this runs after
        // binding, so the tab bar follows the change.
        mViewPager.setCurrentItem(1);
    }


    @Override
    public void onSupportInvisible() {
        DriverLogUtils.e(BaseTAG, "onSupportInvisible");
    }

    @Override
    public VisibleDelegate getDelegate() {
        return getVisibleDelegate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
