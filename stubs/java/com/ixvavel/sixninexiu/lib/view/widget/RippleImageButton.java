/*
 * Stands in for a widget of the live module's own library copies (lib.view), which were not
 * shipped with the project and which no registry serves under these names: a small working
 * replacement written from the module's calls.
 */
package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 图片按钮（点击时有水波纹效果的 ImageButton）。
 */
public class RippleImageButton extends ImageButton {

	public RippleImageButton(Context context) {
		super(context);
	}

	public RippleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
