/*
 * Shows photos full screen in a ViewPager in one of two modes, set by the "selectType" extra. Mode
 * 1 previews the single photo at takePhotoPath. Mode 2 pages through the gallery list held by
 * PhtotoWingsActivity.instansce and toggles paths in that activity's shared mSelectedImage list,
 * up to 9. setContentView reads the extras and seeds selectList, and onResume rebuilds the pager
 * for the mode. Confirming starts PhotoShareActivity with the chosen paths and sends the
 * "PhotoShareActivity" broadcast; when that action arrives, onReceive clears selectList and
 * finishes this screen.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.imageloaded.cache.memory.impl.WeakMemoryCache;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ShowMorePicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WingsPicActivity";

    private View left_btn;
    private TextView tv_photo_num;
    private ImageView iv_pic_select;
    private ViewPager photo_viewpager;
    /**
     * Paths the pager shows. In mode 2 this is the list returned by the gallery adapter; in mode 1
     * it holds only takePhotoPath.
     */
    private List<String> listDate;
    private TextView photo_select_ok;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Page to open first in mode 2; it also picks the first toggle icon, so it must be a valid
     * index into listDate.
     */
    private int picIndex;
    private Bitmap selectBmp;
    private Bitmap normalBmp;
    private int selectType;
    private String takePhotoPath;

    /**
     * Mode 1 only: paths chosen before this screen, taken from the "selectPhoto" extra, plus the
     * taken photo once it is confirmed.
     */
    private ArrayList<String> selectList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photopreview);
        Intent basic = getIntent();
        Bundle extras = basic.getExtras();
        // Bundle.getInt returns 0 for a missing key, so a missing selectType matches neither mode
        // and the pager stays empty.
        picIndex = extras.getInt("picIndex");
        selectType = extras.getInt("selectType");
        takePhotoPath = extras.getString("takePhotoPath");

        if (basic != null) {
            ArrayList<String> existPhotoList = basic.getStringArrayListExtra("selectPhoto");
            if (existPhotoList != null && existPhotoList.size() > 0) {
                for (String str : existPhotoList) {
                    // Keeps at most 9 paths and drops repeats: [a, a, b] gives [a, b], and ten
                    // distinct paths keep only the first nine.
                    if (selectList.size() < 9) {
                        if (!selectList.contains(str)) {
                            selectList.add(str);
                        }
                    }
                }
            }
        }

        findViewById();
        setListener();
    }

    private void findViewById() {
        left_btn = findViewById(R.id.left_btn);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        photo_select_ok = (TextView) findViewById(R.id.photo_select_ok);
        iv_pic_select = (ImageView) findViewById(R.id.photo_select_tag);
        photo_viewpager = (ViewPager) findViewById(R.id.photo_viewpager);
        // Both icons are decoded once here and swapped into the toggle view as the selection
        // changes.
        normalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.picture_unselected); //更改选择图片的状态
        selectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.pictures_selected);

        // 1: 拍照, 2: 从本地相册选择
        if (selectType == 1) {
            // A taken photo has nothing to pick among, so the select toggle is hidden.
            iv_pic_select.setVisibility(View.GONE);

        } else if (selectType == 2) {
            iv_pic_select.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so a new adapter is built each time and shows the current shared
        // list and selection.
        if (selectType == 1) {
            initTakePhotoFillImage();

        } else if (selectType == 2) {
            initPhotoFillImage();
        }

        super.onResume();
    }


    /**
     * 界面填充数据
     */
    private void initPhotoFillImage() {
        // The counter reads like "3/9". The span colors only the first character, which covers the
        // whole count while it is a single digit.
        SpannableStringBuilder selectBuilder = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
        selectBuilder.setSpan(redSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (PhtotoWingsActivity.instansce.mSelectedImage.size() > 0) {
            tv_photo_num.setText(selectBuilder);
        } else {
            tv_photo_num.setText(selectBuilder);
        }

        listDate = PhtotoWingsActivity.instansce.mAdapter.getListDate();
        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
        // The page change listener is attached only after this jump, so the toggle icon for the
        // first page is set by hand just below.
        photo_viewpager.setCurrentItem(picIndex);
        if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(picIndex))) {
            iv_pic_select.setImageBitmap(selectBmp);
        } else {
            iv_pic_select.setImageBitmap(normalBmp);
        }
        /**当ViewPager的当前页面改变时会调用这个接口*/
        photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the toggle icon in step with whether the visible page's path is in the
                // shared selection.
                if (PhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(position))) {
                    iv_pic_select.setImageBitmap(selectBmp);
                } else {
                    iv_pic_select.setImageBitmap(normalBmp);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }


    private void initTakePhotoFillImage() {
        SpannableStringBuilder selectBuilder = new SpannableStringBuilder("1/1");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
        selectBuilder.setSpan(redSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_photo_num.setText(selectBuilder);

        // Reuses the list object if one exists, then reduces it to exactly the taken photo.
        if (listDate == null) {
            listDate = new ArrayList<>();
        }
        listDate.clear();
        listDate.add(takePhotoPath);

        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
    }


    private void setListener() {
        left_btn.setOnClickListener(this);
        photo_select_ok.setOnClickListener(this);
        iv_pic_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guards the lookup so a tap while the pager is empty or changing does nothing.
                if (photo_viewpager.getCurrentItem() < listDate.size()) {
                    String url = listDate.get(photo_viewpager.getCurrentItem());
                    boolean contains = PhtotoWingsActivity.instansce.mSelectedImage.contains(url);
                    if (contains) {
                        PhtotoWingsActivity.instansce.mSelectedImage.remove(url);
                        iv_pic_select.setImageBitmap(normalBmp);
                    } else {
                        // The cap is checked only when adding. A tenth pick shows the toast and
                        // leaves the selection and the icon as they were.
                        if (PhtotoWingsActivity.instansce.mSelectedImage.size() < 9) {
                            PhtotoWingsActivity.instansce.mSelectedImage.add(url);
                            iv_pic_select.setImageBitmap(selectBmp);
                        } else {
                            MyToast.MakeToast(ShowMorePicActivity.this, "最多选取9张图片");
                        }
                    }
                    // The counter is redrawn after every tap, including a refused one, so it
                    // always shows the shared list's size.
                    SpannableStringBuilder selectBuilder = new SpannableStringBuilder(PhtotoWingsActivity.instansce.mSelectedImage.size() + "/9");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
                    selectBuilder.setSpan(redSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_photo_num.setText(selectBuilder);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();

        } else if (v.getId() == R.id.photo_select_ok) {   //完成选择
            // Debounces repeated taps so PhotoShareActivity is not started twice.
            if (Utils.isNotClickable()) return;
            Intent intent = new Intent(ShowMorePicActivity.this, PhotoShareActivity.class);
            if (selectType == 1) {
                // Mode 1 appends the taken photo unless it is already listed. With 9 paths already
                // present, it shows the toast and does not navigate.
                if (!selectList.contains(takePhotoPath)) {
                    if (selectList.size() >= 9) {
                        MyToast.MakeToast(ShowMorePicActivity.this, "最多选取9张图片");
                        return;
                    }
                    selectList.add(takePhotoPath);
                }
                intent.putStringArrayListExtra("uploadPathList", selectList);
            } else {
                // Mode 2 hands over the gallery's shared selection list itself.
                intent.putStringArrayListExtra("uploadPathList", PhtotoWingsActivity.instansce.mSelectedImage);
            }
            startActivity(intent);
            // Sends the action that this activity's own filter registers, which ends this screen
            // through onReceive.
            AppBroadcastHelper.getInstance().sendBroadcast("PhotoShareActivity", 1048581, null);
        }

    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("PhotoShareActivity");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle datas) {
        if ("PhotoShareActivity".equals(action)) {
            if (selectList != null)
                selectList.clear();

            finish();

        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Reads the outer listDate on each call, so the page count follows whatever list the activity
     * holds at that moment.
     */
    class MyPagerAdapter extends PagerAdapter {
        // ImageLoader的配置
        private ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(1)
                .memoryCache(new WeakMemoryCache())
                .build();
        /**
         * The loader uses a single worker thread and weakly held in-memory bitmaps, and every new
         * adapter runs init with this configuration.
         */
        private ImageLoader mImageLoader = ImageLoader.getInstance();

        /** 初始化图片加载器 */
        public MyPagerAdapter() {
            super();
            mImageLoader.init(configuration);
        }

        @Override
        public int getCount() {
            if (listDate == null) {
                return 0;
            } else {
                return listDate.size();
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoPreview, which is also returned as the page key.
            // isViewFromObject compares by identity and destroyItem removes the same view.
            PhotoPreview mPhotoPreview = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(mPhotoPreview);
            mPhotoPreview.loadImage(mImageLoader, listDate.get(position));
            return mPhotoPreview;
        }

        // 销毁条目时调用
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
