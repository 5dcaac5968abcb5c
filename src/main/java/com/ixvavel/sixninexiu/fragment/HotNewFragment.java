/*
 * The hot tab is AnchorListFragment with only its URL and tag changed, so params, loading and the
 * empty text all use the defaults.
 */
package com.ixvavel.sixninexiu.fragment;

/**
 * 大厅“热门”页：正在直播的主播按观看人数排列，其后是休息中的主播。
 */
public class HotNewFragment extends AnchorListFragment {

	@Override
	protected String getUrl() {
		return "http://api.example/channel/main/hot";
	}

	@Override
	public String getFragmentTag() {
		return "首页热门";
	}
}
