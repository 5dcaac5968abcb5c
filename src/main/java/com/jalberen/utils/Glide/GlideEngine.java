/*
 * Loads images into ImageViews with Glide in a few fixed styles: circle-cropped avatars,
 * center-cropped images with rounded corners, and banner images. The same singleton serves as the
 * ImageEngine for EasyPhotos and the ImageLoaderInterface for Banner, so both libraries load
 * images through it. Every style sets a placeholder and an error image, so the view shows
 * something while loading and when the load fails.
 */
package com.jalberen.utils.Glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.jalberen.R;
import com.jalberen.bean.BannerBean;
import com.jalberen.utils.DensityUtil;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Glide 图片加载：头像、圈子图标、圆角图，也是选图（EasyPhotos）和轮播图（Banner）的图片加载器
 */
public class GlideEngine implements ImageEngine, ImageLoaderInterface {

    /**
     * Lazy holder; together with the private constructor it keeps this the only instance.
     */
    private static class SingletonHolder {
        private static final GlideEngine sInstance = new GlideEngine();
    }

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 圆形头像
     */
    public void loadCircle(Context context, String url, ImageView imageView) {
        // CircleCrop makes the avatar round. The default head icon shows while the image loads and
        // also when the url fails.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CircleCrop())
                        .placeholder(R.mipmap.default_head_icon).error(R.mipmap.default_head_icon))
                .into(imageView);
    }

    /**
     * 圈子图标
     */
    public void loadQuanIcon(Context context, String url, ImageView imageView) {
        // Uses a fixed corner radius of 6 dp.
        loadRoundedCorner(context, url, imageView, 6);
    }

    /**
     * 圆角图，radius 单位为 dp
     */
    public void loadRoundedCorner(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the final cropped
        // bitmap. The dp radius is converted to pixels first; for example, 6 dp at density 3 is 18
        // px.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, radius)))
                        .placeholder(R.mipmap.roundcorner_item_default).error(R.mipmap.roundcorner_item_error))
                .into(imageView);
    }

    /**
     * 轮播图：path 为 BannerBean
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner items pass BannerBean objects, and their photoUrl is used. Any other object is
        // loaded through its string form.
        String url = path instanceof BannerBean ? ((BannerBean) path).photoUrl : String.valueOf(path);
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.roundcorner_item_default).error(R.mipmap.roundcorner_item_error))
                .into(imageView);
    }
}
