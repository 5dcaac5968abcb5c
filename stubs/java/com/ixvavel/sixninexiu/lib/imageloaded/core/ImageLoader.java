/*
 * Stands in for the live module's own copy of Universal-Image-Loader (lib.imageloaded), which
 * was not shipped with the project and is not on this build's class path: a small working
 * replacement written from the module's calls, loading through the served Glide 4.9.0.
 */
package com.ixvavel.sixninexiu.lib.imageloaded.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;

/**
 * 图片加载：网络地址按 jalberen.live.url 改写后交给 Glide；file:// 与本地路径直接读取。
 */
public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoaderConfiguration mConfiguration;
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	protected ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (mConfiguration == null) {
			mConfiguration = configuration;
		}
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null);
	}

	/**
	 * A null ImageView returns silently, and no init is needed, unlike Universal-Image-Loader,
	 * which throws for both.
	 */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(uri)) {
			if (options != null && options.getImageForEmptyUri() != 0) {
				imageView.setImageResource(options.getImageForEmptyUri());
			} else {
				imageView.setImageDrawable(null);
			}
			return;
		}
		RequestOptions ro = new RequestOptions();
		if (options != null) {
			if (options.getImageOnLoading() != 0) {
				ro = ro.placeholder(options.getImageOnLoading());
			}
			if (options.getImageOnFail() != 0) {
				ro = ro.error(options.getImageOnFail());
			}
			ro = ro.diskCacheStrategy(options.isCacheOnDisc() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
		}
		try {
			RequestBuilder<?> builder = Glide.with(imageView).load(toModel(uri)).apply(ro);
			builder.into(imageView);
		} catch (IllegalArgumentException e) {
			// 界面已销毁
		}
	}

	/**
	 * 同步读取一张图片。本地图片（file:// 或路径）在任何线程都可读取；
	 * 网络图片只在后台线程下载，在主线程只返回内存中已有的。
	 */
	public Bitmap loadImageSync(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		Bitmap cached = mMemory.get(uri);
		if (cached != null) {
			return cached;
		}
		Bitmap bitmap = null;
		Object model = toModel(uri);
		if (model instanceof String && ((String) model).startsWith("/")) {
			bitmap = BitmapFactory.decodeFile((String) model);
		} else if (Looper.myLooper() != Looper.getMainLooper() && context() != null) {
			try {
				bitmap = Glide.with(context()).asBitmap().load(model).submit().get();
			} catch (Exception e) {
				bitmap = null;
			}
		}
		if (bitmap != null) {
			mMemory.put(uri, bitmap);
		}
		return bitmap;
	}

	public void clearMemoryCache() {
		mMemory.evictAll();
		final Context context = context();
		if (context != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(context).clearMemory();
			}
		}
	}

	/**
	 * Returns before the disk cache is cleared, because a new thread does the work;
	 * Universal-Image-Loader clears it on the calling thread.
	 */
	public void clearDiscCache() {
		final Context context = context();
		if (context == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}

	private Context context() {
		return mConfiguration == null ? null : mConfiguration.context;
	}

	private static Object toModel(String uri) {
		if (uri.startsWith("file://")) {
			return uri.substring("file://".length());
		}
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			return NSAsyncHttpClient.liveUrl(uri);
		}
		return uri;
	}
}
