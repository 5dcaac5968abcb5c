/*
 * Response wrapper whose data is read as a UserBase, so missing fields stay 0 or null.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * user/getuserinfo 的返回：当前用户的最新资料。code 为 4101 时 data 只带新的 token。
 */
public class UserInfoResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	private UserBase data;

	public UserBase getData() {
		return data;
	}
}
