/*
 * Stands in for the pull-to-refresh library the live module carried a copy of
 * (lib.commonpulltorefresh), which no registry serves: the classic-header layout the module's
 * screens use, here the SwipeRefreshLayout spinner of PtrFrameLayout.
 */
package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
