/*
 * Response wrapper that adds an AnchorInfo payload to the fields inherited from BaseResultInfo.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * v2/room_userlist/getAnchorInfo 的返回：主播资料（含守护列表）。
 */
public class DynamicAnchorInfo extends BaseResultInfo {


	private static final long serialVersionUID = 1L;
	private AnchorInfo data;

	public AnchorInfo getData() {
		return data;
	}
}
