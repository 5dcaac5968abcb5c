/*
 * Serializable int point with plain accessors; the setters accept any value, even one outside the
 * documented frame.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 组合礼物图案中的一个点（720x540 坐标）。
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
