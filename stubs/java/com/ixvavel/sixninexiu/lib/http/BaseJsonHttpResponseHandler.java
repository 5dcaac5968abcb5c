/*
 * Stands in for the live module's own copy of android-async-http (loopj), which was not shipped
 * with the project: the served loopj BaseJsonHttpResponseHandler under the copy's name (its
 * callbacks carry the served cz.msebera Header).
 */
package com.ixvavel.sixninexiu.lib.http;

public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends com.loopj.android.http.BaseJsonHttpResponseHandler<JSON_TYPE> {

	public BaseJsonHttpResponseHandler() {
		super();
	}
}
