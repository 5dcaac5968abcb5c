/*
 * Result pair for storing one emotion: the stored id, or an error with a code.
 */
package com.ixvavel.sixninexiu.thridfunc.doutu.inter;

/**
 * 收藏斗图表情的结果。
 */
public interface DoutuICallBack {

	void onSuccess(int photoId);

	void onError(Throwable throwable, int code);
}
