/*
 * One holder per page: the banner calls createView, then onBind with the page's position and data.
 */
package com.ixvavel.sixninexiu.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页：createView 生成页面，onBind 填入第 position 项的数据。
 */
public interface MZViewHolder<T> {

	View createView(Context context);

	void onBind(Context context, int position, T data);
}
