/*
 * Mutable holder for one zodiac gift reward: a gift id and a message, both starting as empty
 * strings so unset fields read as empty.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 生肖礼物开出的一项奖励。
 */
public class ZodiacGiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gid = "";
	private String message = "";

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
