/*
 * Serializable penalty-room state made of a status string, a room id string and an int countdown.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * PK 小黑屋状态，status 为 "1" 表示主播被关进小黑屋。
 */
public class PKBlackHouse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * status is a String, so a test against "1" needs equals rather than ==. It starts empty,
	 * which is not "1".
	 */
	private String status = "";
	private String rid = "";
	private int downtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getDowntime() {
		return downtime;
	}

	public void setDowntime(int downtime) {
		this.downtime = downtime;
	}
}
