/*
 * Builds a tab strip over a ViewPager whose adapter creates one TypePageFragment per channel,
 * passing the channel tag as the "channelType" argument. Tab titles come from a parallel array of
 * names. The root view is cached and detached in onDestroyView, so the same pager is reused when
 * the view is recreated.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.nineshow.nineshowsdk.R;

/**
 * 大厅“频道”页：每个频道标签一页（TypePageFragment），显示该标签下的主播。
 */
public class ChannelFragment extends BasePagerFragment {

	/** 频道标签与名称 */
	private static final String[] CHANNEL_TAGS = { "0", "1", "2", "3", "4", "15" };
	/**
	 * This array must stay the same length as CHANNEL_TAGS, because getCount uses the tags' length
	 * and getPageTitle reads names by the same position. For example, position 5 gives tag "15"
	 * and the title "搞笑".
	 */
	private static final String[] CHANNEL_NAMES = { "广场", "萌妹子", "劲爆", "好声音", "女神", "搞笑" };

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_live_channel, container, false);
			ViewPager pager = (ViewPager) rootView.findViewById(R.id.channel_viewpager);
			PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.channel_indicator);
			// One page on each side of the current one is kept alive, so at most three channel
			// pages hold views at a time.
			pager.setOffscreenPageLimit(1);
			// The child fragment manager ties the channel pages' lifecycle to this fragment rather
			// than to the activity.
			pager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
			indicator.setShouldExpand(true);
			indicator.setViewPager(pager);
			indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
			indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_channel_textsize));
			// The selected and unselected tabs use the same text size, so only the color marks the
			// selected tab.
			indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_channel_textsize));
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	/**
	 * Pages beyond the offscreen limit are destroyed with their state saved, and getItem builds a
	 * fresh fragment whenever a page is needed again.
	 */
	private static class ChannelPagerAdapter extends FragmentStatePagerAdapter {

		ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			TypePageFragment fragment = new TypePageFragment();
			Bundle args = new Bundle();
			args.putString("channelType", CHANNEL_TAGS[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return CHANNEL_TAGS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CHANNEL_NAMES[position];
		}
	}

	@Override
	public String getFragmentTag() {
		return "首页频道";
	}
}
