/*
 * Read-only snapshot of the sign-in calendar; its fields are filled from the response and have no
 * setters.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 签到日历：signStatus 为 1 表示今天已签到；signDays 为本周期已连续签到的天数；
 * rewards 为第 1 到第 7 天的奖励说明。
 */
public class SignCellInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int signStatus;
	private int signDays;
	/**
	 * May be null; when present, index 0 holds the day 1 reward.
	 */
	private List<String> rewards;

	public int getSignStatus() {
		return signStatus;
	}

	public int getSignDays() {
		return signDays;
	}

	public List<String> getRewards() {
		return rewards;
	}
}
