/*
 * An abstract callback that callers subclass by implementing doClick.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * 一次操作（送星星等）完成后的回调：id 与剩余数量。
 */
public abstract class CallBack {

	public abstract void doClick(String id, int num);
}
