/*
 * Stands in for a widget of the live module's own library copies (lib.view), which were not
 * shipped with the project and which no registry serves under these names: a small working
 * replacement written from the module's calls.
 */
package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 直播间点赞飘心的容器。
 */
public class PeriscopeLayout extends RelativeLayout {

	public PeriscopeLayout(Context context) {
		super(context);
	}

	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
