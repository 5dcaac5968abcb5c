/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.core;

import android.content.Context;

import com.ixvavel.sixninexiu.lib.imageloaded.cache.memory.impl.WeakMemoryCache;

/**
 * 图片加载器的配置；这里只用到应用 Context（Glide 自己管理线程与缓存）。
 */
public final class ImageLoaderConfiguration {

	final Context context;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
	}

	public static class Builder {
		private final Context context;
		private int threadPoolSize = 3;
		private WeakMemoryCache memoryCache;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder threadPoolSize(int size) {
			threadPoolSize = size;
			return this;
		}

		public Builder memoryCache(WeakMemoryCache cache) {
			memoryCache = cache;
			return this;
		}

		/**
		 * The pool size and memory cache are ignored, unlike Universal-Image-Loader, where they
		 * set the loading threads and the cache.
		 */
		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
