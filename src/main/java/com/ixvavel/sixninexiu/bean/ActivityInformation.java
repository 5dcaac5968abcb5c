/*
 * A Serializable bean holding one activity poster's id, title, type, generation counts, open type,
 * background and link.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 直播间活动海报：点击后在房间里打开 posterurl。
 */
public class ActivityInformation implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Strings start empty rather than null, so an absent field reads "". A setter given null still
	 * stores null.
	 */
	private String title = "";
	/**
	 * Numeric fields default to 0, so a missing value cannot be told apart from a real 0.
	 */
	private int activity_type;
	private int curGeneration;
	private int totalGeneration;
	private int openType;
	private String posterbg = "";
	/**
	 * These fields have the same names and types as the poster fields in ChatMessage.
	 */
	private String posterurl = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public int getCurGeneration() {
		return curGeneration;
	}

	public void setCurGeneration(int curGeneration) {
		this.curGeneration = curGeneration;
	}

	public int getTotalGeneration() {
		return totalGeneration;
	}

	public void setTotalGeneration(int totalGeneration) {
		this.totalGeneration = totalGeneration;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getPosterbg() {
		return posterbg;
	}

	public void setPosterbg(String posterbg) {
		this.posterbg = posterbg;
	}

	public String getPosterurl() {
		return posterurl;
	}

	public void setPosterurl(String posterurl) {
		this.posterurl = posterurl;
	}
}
