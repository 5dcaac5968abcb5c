/*
 * Response wrapper carrying a list of LiveCar entries, read-only and null until populated.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;

/**
 * room/getRoomCar 的结果：房间里的座驾。
 */
public class LiveCarResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<LiveCar> data;

	public List<LiveCar> getData() {
		return data;
	}
}
