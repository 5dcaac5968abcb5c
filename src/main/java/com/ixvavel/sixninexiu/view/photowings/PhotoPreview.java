/*
 * A centre-fitted ImageView that shows one picture through the ImageLoader it is given.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;

/**
 * 大图预览的一页：整页显示一张本地图片。
 */
public class PhotoPreview extends ImageView {

	public PhotoPreview(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** 用 imageLoader 加载本地路径 path 的图片。 */
	public void loadImage(ImageLoader imageLoader, String path) {
		imageLoader.displayImage(path != null && path.startsWith("/") ? "file://" + path : path, this);
	}
}
