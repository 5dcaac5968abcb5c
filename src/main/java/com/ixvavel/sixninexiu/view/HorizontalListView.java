/*
 * Adds nothing to the library horizontal list. It only exposes the two usual constructors under
 * this package.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表（座驾列表用），即 lib.view.widget 的横向列表。
 */
public class HorizontalListView extends com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
