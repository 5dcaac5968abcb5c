/*
 * A FrameLayout that inflates banner_layout and shows either a local image carousel or one express
 * banner ad from the ad SDK. bindData chooses the mode. In carousel mode the Banner cycles the
 * given BannerBean list, and a tap opens the item's detailUrl in WebActivity. In ad mode an ad is
 * loaded and rendered, and its view is placed in mAdContentFl. The close icon, an ad load error, a
 * render failure and a dislike choice all go to the single BannerListener through onClose. The
 * host pairs startAutoPlay and stopAutoPlay with its own visibility and calls ttAdOnDestroy to
 * release the ad.
 */
package com.jalberen.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalberen.R;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.BannerBean;
import com.jalberen.fragment.dialog.DislikeDialog;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.TTAdManagerHolder;
import com.jalberen.utils.AdConfig;
import com.jalberen.utils.DensityUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideEngine;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * Desc: 添加自定义的View
 */
public class BannerLayoutView extends FrameLayout {

    private static final String TAG = "BannerLayoutView";

    /**
     * 30 seconds between ad slides, passed to setSlideIntervalTime.
     */
    private static final int CSJ_INTERVAL_TIME = 30 * 1000; //csj广告轮播时间

    /**
     * 5 seconds between carousel images, passed to setDelayTime.
     */
    private static final int LOCAL_BANNER_INTERVAL_TIME = 1000 * 5; //图片轮播时间

    private FrameLayout mBannerFl;
    private FrameLayout mAdContentFl;
    private ImageView mBannerCloseIv;
    private Banner mBanner;
    private List<BannerBean> mListDatas;
    /**
     * Makes the downloading log print once per view instance instead of on every progress
     * callback; it is never reset.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * The first ad from the latest successful load; ttAdOnDestroy releases it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Created only in ad mode; loadBannerAd dereferences it, so it must be set before that call.
     */
    private TTAdNative mTTAdNative;
    /**
     * The other two constructors chain into this one, so init runs exactly once per instance.
     */
    public BannerLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public BannerLayoutView(Context context) {
        this(context, null);
    }

    public BannerLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public interface BannerListener {
        void onClose();
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with a null parent, so the XML root's layout attributes are not applied when
        // the view is added.
        View view = this.inflateLayout(context);

        this.initViewInternal(view, context);
    }

    private void initViewInternal(View view, Context context) {

        mBannerFl = (FrameLayout) view.findViewById(R.id.fl_banner);
        mBannerCloseIv = (ImageView) view.findViewById(R.id.iv_banner_close);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mAdContentFl = (FrameLayout) view.findViewById(R.id.fl_ad_content);
        // Must run after the findViewById calls, because it dereferences mBannerCloseIv and
        // mBanner.
        setListener();
        addView(view);
    }

    private void setListener() {
        mBannerCloseIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // With no listener set, a tap on the close icon does nothing.
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes mListDatas, which bindData sets from the same list passed
                // to setImages, so carousel positions match list items.
                if (mListDatas != null && mListDatas.size() > 0) {
                    BannerBean bannerBean = mListDatas.get(position);
                    if (bannerBean != null) {
                        // Items without a detailUrl ignore the tap.
                        if (!TextUtils.isEmpty(bannerBean.detailUrl)) {
                            WebActivity.start(getContext(), false, bannerBean.detailUrl);
                        }
                    }
                }
            }
        });

    }

    /**
     * switchShow true shows the image carousel; false hides it and loads an ad into the ad
     * container instead.
     */
    public void bindData(List<BannerBean> listDatas, boolean switchShow) {
        if (switchShow) {
            mBanner.setVisibility(VISIBLE);
            mAdContentFl.setVisibility(GONE);

            ViewGroup.LayoutParams layoutParams = mAdContentFl.getLayoutParams();
            // Height is screen width divided by 4.68, truncated; for example, 1080 px gives 230.
            // The ad container is sized here even though it is hidden in this branch.
            layoutParams.height = (int) (DensityUtil.getScreenWidth(getContext()) / 4.68);
            DriverLogUtils.e(TAG, "height===" + layoutParams.height);

            mAdContentFl.setLayoutParams(layoutParams);

            // Stored before the carousel starts, so the click handler reads the same list the
            // carousel shows.
            this.mListDatas = listDatas;
            //设置banner样式
            mBanner.setBannerStyle(1);
            //设置图片加载器
            mBanner.setImageLoader(GlideEngine.getInstance());
            //设置图片集合
            mBanner.setImages(listDatas);
            //设置轮播动画
            mBanner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            mBanner.isAutoPlay(true);
            //设置轮播图片间隔时间
            mBanner.setDelayTime(LOCAL_BANNER_INTERVAL_TIME);
            //设置指示器位置（当banner模式中有指示器和数字指示器时有效可选）
            mBanner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            mBanner.start();

        } else {

            // A new ad native object is created on each ad-mode bind.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());

            mBanner.setVisibility(GONE);
            mAdContentFl.setVisibility(VISIBLE);
            loadBannerAd();
        }
    }


    public void startAutoPlay() {
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
    }

    /**
     * The host should call this when the view is hidden, to stop the carousel timer, and
     * startAutoPlay when it is shown again.
     */
    public void stopAutoPlay() {
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    /**
     * Only the ad from the latest load is destroyed; mTTAd keeps its reference afterwards.
     */
    public void ttAdOnDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Subclasses may supply another layout, but it must contain the four ids looked up in
     * initViewInternal.
     */
    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.banner_layout, null);
    }

    private BannerListener mListener;

    public void setBannerListener(BannerListener listener) {
        this.mListener = listener;
    }

    private void loadBannerAd() {
        // The ad slot uses the same width-over-4.68 height as the ad container, so the rendered ad
        // fills it.
        AdSlot adSlot = AdConfig.getBannerConfig(getContext(), (int) (DensityUtil.getScreenWidth(getContext()) / 4.68));
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DriverLogUtils.e(TAG, "load error : " + code + ", " + message);
                // Clears any earlier ad view and tells the host to close the banner.
                mAdContentFl.removeAllViews();
                if (mListener != null) {
                    mListener.onClose();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result shows nothing and does not notify the listener.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first returned ad is used.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(CSJ_INTERVAL_TIME);
                // Listeners are bound before render, so the render success and failure callbacks
                // are not missed.
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }


    /**
     * 绑定广告监听
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                DriverLogUtils.e(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                DriverLogUtils.e(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DriverLogUtils.e(TAG, "渲染失败");
                if (mListener != null) {
                    mListener.onClose();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                DriverLogUtils.e(TAG, "渲染成功");
                // Old children are cleared first, so a re-render replaces the ad view instead of
                // stacking a second one.
                mAdContentFl.removeAllViews();
                mAdContentFl.addView(view);
            }
        });

        //dislike设置
        bindDislike(ad, false);

        // 只有下载类广告才监听下载状态
        if (ad.getInteractionType() != 4) {
            return;
        }
        // The callbacks only log; the flag limits the active-download log to once.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                DriverLogUtils.e(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    DriverLogUtils.e(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                DriverLogUtils.e(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                DriverLogUtils.e(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                DriverLogUtils.e(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DriverLogUtils.e(TAG, "点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     *
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // true uses DislikeDialog with the ad's filter words; false uses the template's default
        // dislike pop-up.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words, no dialog or callback is set, so the ad has no dislike
            // handling.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(getContext(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    DriverLogUtils.e(TAG, "点击1 " + filterWord.getName());
                    // Removes the ad view, then lets the host close the whole banner.
                    mAdContentFl.removeAllViews();
                    if (mListener != null) {
                        mListener.onClose();
                    }
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                DriverLogUtils.e(TAG, "点击2 " + value);

                //用户选择不喜欢原因后，移除广告展示
                mAdContentFl.removeAllViews();
                if (mListener != null) {
                    mListener.onClose();
                }
            }

            @Override
            public void onCancel() {
                DriverLogUtils.e(TAG, "点击取消");
            }
        });

    }

}
