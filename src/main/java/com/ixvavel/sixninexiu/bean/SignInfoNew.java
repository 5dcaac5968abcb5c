/*
 * Response wrapper whose public data field carries the sign-in calendar directly.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * sign/getSignInfo 与 sign/doSign 的返回，data 为签到日历。
 */
public class SignInfoNew extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	public SignCellInfo data;
}
