/*
 * The common response header that other response beans extend. It has getters only, so its values
 * come from deserialization.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共部分：code 为 200 表示成功，message 为提示文字。
 */
public class BaseResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
