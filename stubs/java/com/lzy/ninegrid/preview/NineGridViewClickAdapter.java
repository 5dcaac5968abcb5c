// Stand-in for NineGridViewClickAdapter of NineGridView (the library is not served by the package
// registries). Gives a NineGridView its pictures; a tap on one opens a full-screen preview of the
// big pictures (swipe between them, tap to close), loaded through NineGridView's image loader.
package com.lzy.ninegrid.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewClickAdapter {
    private final Context mContext;
    private final List<ImageInfo> mImageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        mImageInfo = imageInfo == null ? new ArrayList<ImageInfo>() : imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The library opens its own preview activity, which zooms in from the tapped cell and
        // allows pinch-zoom. This stub shows a plain full-screen Dialog, with no transition and no
        // zoom.
        showPreview(context != null ? context : mContext, imageInfo, index);
    }

    private static void showPreview(final Context context, final List<ImageInfo> images, int index) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        counterParams.topMargin = margin;
        root.addView(counter, counterParams);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageInfo info = images.get(position);
                String url = TextUtils.isEmpty(info.getBigImageUrl()) ? info.getThumbnailUrl() : info.getBigImageUrl();
                NineGridView.ImageLoader loader = NineGridView.getImageLoader();
                if (loader != null) {
                    // The small picture, when the loader still holds it, shows until the big one is in.
                    Bitmap cached = loader.getCacheImage(info.getThumbnailUrl());
                    if (cached != null) {
                        imageView.setImageBitmap(cached);
                    }
                    loader.onDisplayImage(context, imageView, url, true);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(index, false);
        counter.setText((index + 1) + "/" + images.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
