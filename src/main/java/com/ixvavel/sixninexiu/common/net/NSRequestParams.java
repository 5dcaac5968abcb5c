/*
 * Thin subclass of the library's request parameters that adds only a serial version id.
 */
package com.ixvavel.sixninexiu.common.net;

import com.loopj.android.http.RequestParams;

/**
 * 直播模块的请求参数（loopj RequestParams）。
 */
public class NSRequestParams extends RequestParams {

	private static final long serialVersionUID = 1L;

	public NSRequestParams() {
		super();
	}
}
