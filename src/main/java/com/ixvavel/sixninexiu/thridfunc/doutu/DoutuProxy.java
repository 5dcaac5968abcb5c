/*
 * Stores a favourite emotion id with its image address in the shared NsApp.mMineDouTuCache. A
 * negative id stores nothing and reports ERROR_INVALID_ID instead, and the callback may be null.
 */
package com.ixvavel.sixninexiu.thridfunc.doutu;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.thridfunc.doutu.inter.DoutuICallBack;

/**
 * 斗图表情：把收藏的表情记到 NsApp.mMineDouTuCache（表情 id 到地址），已收藏的不再提示收藏。
 */
public class DoutuProxy {

	public static final int ERROR_INVALID_ID = 1;

	public static void storeOneEmotion(int picId, DoutuICallBack callBack) {
		if (picId < 0) {
			if (callBack != null) {
				callBack.onError(new IllegalArgumentException("invalid emotion id " + picId), ERROR_INVALID_ID);
			}
			return;
		}
		NsApp.mMineDouTuCache.put(picId, emotionUrl(picId));
		if (callBack != null) {
			callBack.onSuccess(picId);
		}
	}

	/** 表情图片的地址。 */
	public static String emotionUrl(int picId) {
		return "http://img.example/doutu/" + picId + ".png";
	}
}
