/*
 * Stands in for a widget of the live module's own library copies (lib.view), which were not
 * shipped with the project and which no registry serves under these names: a small working
 * replacement written from the module's calls.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的图片（头像）。
 */
public class CircularImageView extends ImageView {

	private final Path mClip = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
