/*
 * Serializable record of a PK opponent anchor, holding identity, avatar, stream location and PK
 * value behind plain accessors. Strings default to empty and numbers to 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * PK 对手主播：uid、房间号、昵称和他的直播流。
 */
public class PKAnchorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * uid is a String while rid is an int, unlike RoomInfo, where artistuid is a long.
	 */
	private String uid = "";
	private int rid;
	private String nickname = "";
	private String headimage = "";
	/**
	 * video_domain and video_flow are stored separately; nothing in this class joins them into one
	 * address.
	 */
	private String video_domain = "";
	private String video_flow = "";
	/**
	 * pkValue is a long, so setPkValue accepts values past int range.
	 */
	private long pkValue;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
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

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public long getPkValue() {
		return pkValue;
	}

	public void setPkValue(long pkValue) {
		this.pkValue = pkValue;
	}
}
