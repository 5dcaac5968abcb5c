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
