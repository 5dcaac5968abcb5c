/*
 * Extends LinearLayoutManager only to guard its layout pass. Every other behaviour is inherited
 * unchanged, and the constructor just forwards the context.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalberen.utils.DriverLogUtils;

/**
 * 列表数据刷新时 RecyclerView 偶发的 IndexOutOfBoundsException 只记录日志，不让应用崩溃
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and logged; the rest of that layout pass is
        // skipped, and any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DriverLogUtils.e("WrapContentLinearLayoutManager", e);
        }
    }
}
