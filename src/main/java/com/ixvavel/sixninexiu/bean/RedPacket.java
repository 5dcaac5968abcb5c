/*
 * Serializable red-packet state: a countdown, key, count and status held as plain accessor pairs
 * with no validation. The key starts empty and the numbers start at 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 直播间红包：倒计时秒数、红包 key、数量与状态。
 */
public class RedPacket implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The countdown is a plain int, and nothing in this class decrements it over time.
	 */
	private int redbag_downtime;
	private String redbag_key = "";
	private int redbag_count;
	private int redbag_status;

	public int getRedbag_downtime() {
		return redbag_downtime;
	}

	public void setRedbag_downtime(int redbag_downtime) {
		this.redbag_downtime = redbag_downtime;
	}

	public String getRedbag_key() {
		return redbag_key;
	}

	public void setRedbag_key(String redbag_key) {
		this.redbag_key = redbag_key;
	}

	public int getRedbag_count() {
		return redbag_count;
	}

	public void setRedbag_count(int redbag_count) {
		this.redbag_count = redbag_count;
	}

	public int getRedbag_status() {
		return redbag_status;
	}

	public void setRedbag_status(int redbag_status) {
		this.redbag_status = redbag_status;
	}
}
