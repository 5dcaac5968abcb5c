/*
 * Mutable holder for the title, text, link and picture used to share a live room.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 分享直播间用的标题、说明、链接和图片。
 */
public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so an unset field reads as empty; a setter can still
	 * store null.
	 */
	private String title = "";
	private String content = "";
	private String url = "";
	private String image = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
