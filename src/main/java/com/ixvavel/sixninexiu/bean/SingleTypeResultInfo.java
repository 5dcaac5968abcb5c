/*
 * Response wrapper holding one page of anchors as a list, which stays null when absent.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * 某一个频道标签下的一页主播。
 */
public class SingleTypeResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	private List<AnchorInfo> data;

	public List<AnchorInfo> getData() {
		return data;
	}
}
