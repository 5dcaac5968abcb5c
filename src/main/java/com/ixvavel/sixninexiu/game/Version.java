/*
 * Serializable game entry; its fields are set only by the constructor, so the no-arg form leaves
 * them all null.
 */
package com.ixvavel.sixninexiu.game;

import java.io.Serializable;

/**
 * 游戏中心的一个游戏（版本）：id、名称和入口页面。
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameId;
	private String name;
	private String url;

	public Version() {
	}

	public Version(String gameId, String name, String url) {
		this.gameId = gameId;
		this.name = name;
		this.url = url;
	}

	public String getGameId() {
		return gameId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
