/*
 * Holds one system message from the app config: an id, a title to show, and the url that tapping
 * it opens.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 房间里显示的一条系统消息，点击打开 url。
 */
public class RoomSystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
