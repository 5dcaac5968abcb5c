/*
 * Stands in for the live module's own copy of android-async-http (loopj), which was not shipped
 * with the project. The served loopj package (com.loopj.android:android-async-http 1.4.9) is used
 * under the copy's names: this client is the module's NSAsyncHttpClient, so its requests follow
 * the jalberen.live.url setting like the rest of the module. Only what the module calls is here.
 */
package com.ixvavel.sixninexiu.lib.http;

import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;

public class AsyncHttpClient extends NSAsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}
}
