/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.core;

import android.graphics.Bitmap;

import com.ixvavel.sixninexiu.lib.imageloaded.core.assist.ImageScaleType;

/**
 * 一次显示图片的选项：占位图、失败图、是否缓存到磁盘。
 */
public final class DisplayImageOptions {

	private final int imageOnLoading;
	private final int imageForEmptyUri;
	private final int imageOnFail;
	private final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		imageOnLoading = builder.imageOnLoading;
		imageForEmptyUri = builder.imageForEmptyUri;
		imageOnFail = builder.imageOnFail;
		cacheOnDisc = builder.cacheOnDisc;
	}

	int getImageOnLoading() {
		return imageOnLoading;
	}

	int getImageForEmptyUri() {
		return imageForEmptyUri;
	}

	int getImageOnFail() {
		return imageOnFail;
	}

	boolean isCacheOnDisc() {
		return cacheOnDisc;
	}

	public static class Builder {
		private int imageOnLoading;
		private int imageForEmptyUri;
		private int imageOnFail;
		private boolean cacheOnDisc;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;

		public Builder bitmapConfig(Bitmap.Config config) {
			bitmapConfig = config;
			return this;
		}

		public Builder showStubImage(int resId) {
			imageOnLoading = resId;
			return this;
		}

		public Builder showImageOnLoading(int resId) {
			imageOnLoading = resId;
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			imageForEmptyUri = resId;
			return this;
		}

		public Builder showImageOnFail(int resId) {
			imageOnFail = resId;
			return this;
		}

		public Builder cacheOnDisc(boolean cache) {
			cacheOnDisc = cache;
			return this;
		}

		public Builder imageScaleType(ImageScaleType type) {
			imageScaleType = type;
			return this;
		}

		/**
		 * Only the placeholders and the disc flag reach the built options: bitmapConfig and
		 * imageScaleType are dropped, unlike Universal-Image-Loader, where they control decoding.
		 */
		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
