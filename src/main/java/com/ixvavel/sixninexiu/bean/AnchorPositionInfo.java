/*
 * Adds a list of anchors to the shared code and message; data stays null when the JSON has none.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * 按位置（同城）等条件查到的一页主播。
 */
public class AnchorPositionInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	private List<AnchorInfo> data;

	public List<AnchorInfo> getData() {
		return data;
	}
}
