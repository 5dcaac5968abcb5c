/*
 * Response wrapper that adds a RoomInfo payload, read through getData, to BaseResultInfo's fields.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * api/getroomc/get 的返回：进入房间所需的房间信息。
 */
public class EnterRoomResultInfo extends BaseResultInfo {


	private static final long serialVersionUID = 1L;
	private RoomInfo data;

	public RoomInfo getData() {
		return data;
	}
}
