/*
 * Serializable record of one guard of an anchor, with uid, display name, avatar, guard tier and
 * wealth level behind plain accessors. Name and avatar start as empty strings.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 主播的一个守护：guardType 1 普通守护，2 钻石守护。
 */
public class GuardEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String nickname = "";
	private String headimage = "";
	/**
	 * setGuardType stores any int, and the default of 0 fits neither documented tier.
	 */
	private int guardType;
	private int wealthlevel;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getGuardType() {
		return guardType;
	}

	public void setGuardType(int guardType) {
		this.guardType = guardType;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}
}
