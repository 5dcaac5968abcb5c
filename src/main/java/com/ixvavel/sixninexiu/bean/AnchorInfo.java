/*
 * A Serializable bean for one anchor in a hall list. TypePageAdapter reads it to build the row,
 * and the whole object is handed on when the room is opened.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大厅列表里的一个主播（房间）；status 为 1 表示正在直播。作为 "mb_anchor" 传给直播间。
 */
public class AnchorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * uid is a String and rid an int here, while ChatMessage keeps uid as a long and rid as a
	 * String, so comparing across beans needs a conversion.
	 */
	private String uid;
	private int rid;
	private String nickname;
	private String headimage;
	/**
	 * TypePageAdapter shows poster, and uses headimage instead when poster is null or empty.
	 */
	private String poster;
	/**
	 * May be null; the adapter then shows an empty title.
	 */
	private String title;
	/**
	 * Inserted unchanged into the viewer-count string.
	 */
	private int usercount;
	/**
	 * 1 means live; the adapter treats every other value as resting.
	 */
	private int status;
	private int roomType;
	private int isfollow;
	/**
	 * Shown only when the adapter was built with showCity and this value is non-empty.
	 */
	private String city;
	private int creditlevel;
	private String video_flow;
	private String video_domain;
	/** 主播的守护（getAnchorInfo 返回） */
	private List<GuardEntity> guardList;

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

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(int creditlevel) {
		this.creditlevel = creditlevel;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public List<GuardEntity> getGuardList() {
		return guardList;
	}

	public void setGuardList(List<GuardEntity> guardList) {
		this.guardList = guardList;
	}
}
