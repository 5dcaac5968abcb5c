/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.cache.memory.impl;

/**
 * 弱引用内存缓存的配置项（缓存由 Glide 管理）。
 */
public class WeakMemoryCache {

	/**
	 * Stores no bitmaps at all, unlike Universal-Image-Loader's weak-reference cache.
	 */
	public WeakMemoryCache() {
	}
}
