/*
 * A Glide bitmap transformation that rounds the corners of a bitmap. The radius is given in dp and
 * converted to pixels once, in the constructor. equals, hashCode and updateDiskCacheKey all depend
 * on that pixel radius, so Glide treats two instances with the same radius as the same
 * transformation for memory and disk caching.
 */
package com.jalberen.utils.Glide.gildeTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角变换，圆角半径单位为 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to px with rounding: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8 px.
        mRadius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is not used. The bitmap keeps its size, only its corners are
        // cut, and bitmaps are reused from the pool.
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return GlideRoundTransform.class.getName().hashCode() + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name plus the radius forms the cache key, so a different radius gives a
        // separate disk cache entry.
        messageDigest.update((GlideRoundTransform.class.getName() + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
