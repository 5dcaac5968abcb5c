// Stand-in for NineGridView (the library is not served by the package registries). Lays out up
// to nine pictures, loaded through the image loader set with setImageLoader(): one picture alone
// is shown larger (two cells and the gap, square), four in two rows of two, others in rows of
// three. A tap on a picture goes to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private static ImageLoader sImageLoader;

    private final int mGap;
    private NineGridViewClickAdapter mAdapter;
    private int mCount;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is fixed at 3dp and attrs are ignored. The library reads grid spacing,
        // single-image size and maximum count from XML attributes.
        mGap = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> images = adapter == null ? null : adapter.getImageInfo();
        // With a null adapter or no pictures the view stays visible at padding height. The library
        // sets it to GONE instead.
        mCount = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        // Image views are kept and reused from one adapter to the next.
        while (getChildCount() > mCount) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < mCount) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = getChildCount();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapter != null) {
                        mAdapter.onImageItemClick(getContext(), NineGridView.this, index, mAdapter.getImageInfo());
                    }
                }
            });
            addView(imageView);
        }
        for (int i = 0; i < mCount; i++) {
            if (sImageLoader != null) {
                sImageLoader.onDisplayImage(getContext(), (ImageView) getChildAt(i),
                        images.get(i).getThumbnailUrl(), mCount == 1);
            }
        }
        requestLayout();
    }

    private int columns() {
        return mCount == 4 ? 2 : Math.min(mCount, COLUMNS);
    }

    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        int cell = (inner - (COLUMNS - 1) * mGap) / COLUMNS;
        // A lone picture is two cells plus the gap wide. The library sizes it from its own
        // single-image size setting.
        return mCount == 1 ? cell * 2 + mGap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom();
        if (mCount > 0) {
            int cell = Math.max(0, cellSize(width));
            int rows = (mCount + columns() - 1) / columns();
            height += rows * cell + (rows - 1) * mGap;
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCount == 0) {
            return;
        }
        int cell = Math.max(0, cellSize(r - l));
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            int top = getPaddingTop() + (i / columns) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /** Loads pictures for all NineGridViews. */
    public interface ImageLoader {
        /** singleImage is true when the picture is shown alone (one picture, or the preview). */
        void onDisplayImage(Context context, ImageView imageView, String url, boolean singleImage);

        /** A bitmap already held for that url, or null. */
        Bitmap getCacheImage(String url);
    }
}
