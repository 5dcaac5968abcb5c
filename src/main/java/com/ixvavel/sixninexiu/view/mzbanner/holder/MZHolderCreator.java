/*
 * Factory that the banner calls once per instantiated page, for a fresh holder.
 */
package com.ixvavel.sixninexiu.view.mzbanner.holder;

/**
 * 为轮播图的每一页生成一个 MZViewHolder。
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

	VH createViewHolder();
}
