/*
 * One participant in the voice list. The presenter sends userId as uid and sets isQuiet, which the
 * adapter reads as 0 or 1.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 多人连麦里的一个用户（麦序或申请列表中的一项）。
 */
public class MoreVoiceUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String headimage;
	/** 申请连麦的人数（申请列表里每一项都带） */
	public int reqNum;
	/** 主播已接听（连上麦） */
	public boolean connected;
	private int isQuiet;

	public int getIsQuiet() {
		return isQuiet;
	}

	public void setIsQuiet(int isQuiet) {
		this.isQuiet = isQuiet;
	}

	public String getUid() {
		return userId;
	}
}
