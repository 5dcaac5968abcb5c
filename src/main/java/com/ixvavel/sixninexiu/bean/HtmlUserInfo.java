/*
 * Serializable bundle of room id, user id, nickname and token; the strings default to empty and
 * uid to 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 交给活动网页（window.myFun）的当前房间和用户。
 */
public class HtmlUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * rid is a String here, while RoomInfo keeps rid as an int, so copying between them needs a
	 * conversion.
	 */
	private String rid = "";
	private long uid;
	private String nickname = "";
	private String token = "";

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
