/*
 * Serializable holder of one bullet comment; its public fields have no defaults, so the strings
 * start null.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 一条弹幕（飞屏）。
 */
public class DanmuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;
	public String postContent;
	public String posterName;
	public String posterAvatarUrl;
	public int wealthlevel;
}
