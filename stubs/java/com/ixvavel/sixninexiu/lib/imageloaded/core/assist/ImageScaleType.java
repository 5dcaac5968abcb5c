/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.core.assist;

/**
 * 图片解码时的缩放方式。
 */
public enum ImageScaleType {
	NONE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY
}
