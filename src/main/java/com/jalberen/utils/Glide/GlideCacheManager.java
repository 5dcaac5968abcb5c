/*
 * Clears Glide's image caches through a lazily created singleton. Glide needs clearMemory on the
 * main thread and clearDiskCache off it. So memory is cleared only when this is called on the main
 * thread, and the disk cache is always cleared on a new background thread.
 */
package com.jalberen.utils.Glide;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 缓存清理
 */
public class GlideCacheManager {

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final GlideCacheManager sInstance = new GlideCacheManager();
    }

    public static GlideCacheManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache(Context context) {
        // Uses the application context, so the background thread holds no reference to an
        // Activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
