/*
 * Stands in for the live module's own copy of android-async-http (loopj), which was not shipped
 * with the project: the served loopj RequestParams under the copy's name.
 */
package com.ixvavel.sixninexiu.lib.http;

public class RequestParams extends com.loopj.android.http.RequestParams {

	private static final long serialVersionUID = 1L;

	public RequestParams() {
		super();
	}
}
