/*
 * Sends every live request through one shared client. It rewrites the request's host when the
 * override property is set and attaches the logged-in user's token as a header. liveUrl does the
 * rewrite and is static so other downloads can reuse it, while hostOf recovers the original host
 * for the header. sendRequest runs both steps just before handing the request to the library.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 直播模块的网络请求客户端（loopj AsyncHttpClient）。
 * 每个请求发出前：
 * 1. 系统属性 jalberen.live.url（例如 http://127.0.0.1:PORT/）有值时，把地址的协议和主机换成它，
 *    路径和参数不变，原来的主机放在请求头 X-Live-Host 里；没有设置时地址保持代码里写的样子。
 * 2. 已登录时带上请求头 token（当前直播用户的 token），服务器据此认出用户。
 */
public class NSAsyncHttpClient extends AsyncHttpClient {

	/** 直播服务器地址的设置项（系统属性）。 */
	public static final String LIVE_URL_PROPERTY = "jalberen.live.url";

	private static NSAsyncHttpClient instance;

	public NSAsyncHttpClient() {
		super();
		// Timeout in milliseconds: 15000 is 15 seconds.
		setTimeout(15000);
	}

	public static synchronized NSAsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new NSAsyncHttpClient();
		}
		return instance;
	}

	/**
	 * 按 jalberen.live.url 改写一个地址；未设置时原样返回。模块里不经过本类的请求（图片、CDN 查询）也用它。
	 */
	public static String liveUrl(String url) {
		// Read on every call, so a change to the property takes effect from the next request on.
		String base = System.getProperty(LIVE_URL_PROPERTY, "");
		if (TextUtils.isEmpty(base) || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', scheme + 3);
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		// Drops one trailing slash so the joined url has a single slash before the path.
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}

	/**
	 * 一个地址原来的主机名，没有时为空串。
	 */
	static String hostOf(String url) {
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return "";
		}
		int end = url.length();
		for (int i = scheme + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == ':') {
				end = i;
				break;
			}
		}
		return url.substring(scheme + 3, end);
	}

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		String url = uriRequest.getURI().toString();
		String target = liveUrl(url);
		// Only HttpRequestBase allows the URI to be replaced; other request types are sent
		// unchanged and get no X-Live-Host header.
		if (!target.equals(url) && uriRequest instanceof HttpRequestBase) {
			((HttpRequestBase) uriRequest).setURI(URI.create(target));
			uriRequest.setHeader("X-Live-Host", hostOf(url));
		}
		// Checked on every request, so logging in or out changes the header from the next request
		// on. With no user or an empty token, no header is added.
		if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
			uriRequest.setHeader("token", NsApp.mUserBase.getToken());
		}
		return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
	}
}
