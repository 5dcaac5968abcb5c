/*
 * Shows a launch screen that first requests runtime permissions, then shows either a
 * server-supplied promotional image or a network splash ad before leaving for the main screen or a
 * push-notification target. Once permissions are granted, the layout is inflated and a countdown
 * runs on InnerHandler while an Rx request fetches the image list; an empty result or a failure
 * falls back to the ad SDK's splash ad. Most exit paths go through goToMainActivity, which sets
 * mForceGoMain, detaches ad listeners and stops the countdown. mPushInfo, read from the launching
 * or new intent, decides whether leaving opens BlankActivity or MainActivity.
 */
package com.jalberen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalberen.R;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.AppAdBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.TTAdManagerHolder;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.push.BlankActivity;
import com.jalberen.utils.AdConfig;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.LocationUtils;
import com.jalberen.utils.ToastUtil;
import com.gbdriver.permission.Action;
import com.gbdriver.permission.AndPermission;
import com.gyf.immersionbar.ImmersionBar;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.melvirex.SmartPushManager;
import com.melvirex.bean.PushInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {

    /**
     * Message code for one countdown tick; removeHandleMessage strips only messages with this
     * code, so stopping the countdown leaves any other queued messages alone.
     */
    private static final int COUNT_DOWN_WHAT = 1;
    /**
     * Timeout in milliseconds passed to the SDK's loadSplashAd; if no ad arrives in time,
     * onTimeout sends the user on.
     */
    private static final int AD_TIME_OUT = 3000;
    private FrameLayout mContainerFl;
    private TextView mCountDownTextView;

    /**
     * Seconds left on the skip button; the first tick decrements before displaying, so the label
     * shows 4 to 0 and the exit happens on the tick after it reaches 0.
     */
    private int currentSecond = 5;
    private TTAdNative mTTAdNative;
    private boolean mCSJAdHasLoaded;
    private InnerHandler mInnerHandler;
    /**
     * Set once the screen has started leaving or has been stopped; onResume reads it to leave at
     * once, and the ad error, timeout and time-over callbacks read it to avoid navigating a second
     * time.
     */
    private boolean mForceGoMain;
    private TTSplashAd mAd;
    private ImageView mLogoIv;
    private TextView mBottomDesTv;
    private FrameLayout mFlContentTv;
    private ImageView mSplash;
    private Subscription imageSubscribe;
    /**
     * Notification payload from the launching intent; when present, leaving opens BlankActivity
     * instead of MainActivity, and it is nulled after use so it is delivered once.
     */
    private PushInfo mPushInfo;
    /**
     * Detail page of the server image; both click listeners ignore taps while it is empty, so an
     * image without a detailUrl is not clickable.
     */
    private String mAdUrl;
    private RelativeLayout mAdDetailRl;


    /**
     * Runs on each tick delivered by InnerHandler: with currentSecond at 5, ticks at 0 s, 1 s, 2
     * s, 3 s and 4 s show 4, 3, 2, 1 and 0 and each queues the next tick a second later, and the
     * tick at 5 s finds 0 and leaves the screen.
     */
    public void handleMessage(Message msg) {
        if (msg.what == COUNT_DOWN_WHAT) {
            if (currentSecond > 0) {
                currentSecond--;
                mCountDownTextView.setText("跳过(" + currentSecond + "S)");
                mInnerHandler.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
            } else {
                DriverLogUtils.e("goToMainActivity", "1");
                goToMainActivity();
            }
        }
    }

    /**
     * Launches this screen with the given PushInfo under the key that parseBundle reads back, so a
     * notification can be routed through the splash flow.
     */
    public static void start(Context mContext, boolean clearTop, PushInfo info) {
        Bundle budle = new Bundle();
        budle.putParcelable("pushInfo", info);
        DriverIntentUtil.redirect(mContext, SplashActivity.class, clearTop, budle);
        // A transition animation can only be overridden on an Activity, so launches from other
        // contexts keep the default.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar is applied only on notched screens; other devices keep the
        // theme's bar.
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        beforeContentViewLoaded();

    }

    /**
     * Works out whether this instance should run at all, then asks for permissions; the layout is
     * not set until permission is granted, so every view field stays null before that point.
     */
    protected void beforeContentViewLoaded() {
        // A launcher MAIN intent arriving while this is not the task root means the app's task
        // already holds other screens, so this extra copy closes and the existing task is shown
        // instead.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }

        // Reads the push payload before the permission request so it is already set when any exit
        // path later checks it.
        if (getIntent() != null) {
            parseBundle(getIntent().getExtras());
        }

        // Denying any of needPermissions shows a toast and closes the screen; only the granted
        // branch builds the UI and starts the splash flow.
        AndPermission.with(this)
                .runtime()
                .permission(needPermissions)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtil.toast("请授予权限,才能正常使用");
                        finish();
                    }
                }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                SmartPushManager.getInstance().getToken(SplashActivity.this);
                // Order matters here: views must be bound before initData and setListener touch
                // them, and initObjects runs before the ad requests start.
                setContentView(R.layout.activity_splash);
                initViews();
                initObjects();
                initData();
                setListener();
            }
        }).start();

    }

    @Override
    protected void onResume() {
        DriverLogUtils.e("goToMainActivity", "onResume");
        // Returning from the ad's landing page, or after any stop, leaves the splash screen
        // straight away instead of showing it again.
        if (mForceGoMain) {
            DriverLogUtils.e("goToMainActivity", "2");
            goToMainActivity();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DriverLogUtils.e("goToMainActivity", "onStop");

        // Set in every stop, whether or not an ad page was opened, so that pausing or backing out
        // never leaves the user sitting on the splash screen.
        mForceGoMain = true;//不论是否进入广告界面，防止暂停或者返回之后停留在app界面
    }

    /**
     * 这里开屏的逻辑
     */
    private void initData() {

        // Pre-fills the label with the value the first tick will display, so the text does not
        // change visibly when counting starts.
        mCountDownTextView.setText("跳过(4S)");
        mInnerHandler = new InnerHandler(this);

        // The ad client must exist before initSplash, because every failure path of the image
        // request calls loadSplashAd, which uses it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //加载开屏广告
        initSplash();
        // Starts counting at once, in parallel with the network request, so the screen still times
        // out after about five seconds if neither image nor ad ever shows.
        mInnerHandler.sendEmptyMessage(COUNT_DOWN_WHAT);

    }

    private void setListener() {
        mCountDownTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // 点击跳过，进入app
                DriverLogUtils.e("goToMainActivity", "3");
                goToMainActivity();
            }
        });
        mAdDetailRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Taps are ignored when the server supplied no detail link, including whenever a
                // network splash ad is shown instead.
                if (!TextUtils.isEmpty(mAdUrl)) {
                    clickAdAction();
                }
            }
        });
        mSplash.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (!TextUtils.isEmpty(mAdUrl)) {
                    clickAdAction();
                }
            }
        });

    }

    /**
     * Stops the countdown first so a pending tick cannot navigate away while the ad target is
     * opening.
     */
    private void clickAdAction() {
        removeHandleMessage();
        // 点击进入广告详情，进入app
        if (mPushInfo != null) {//通知
            BlankActivity.start(this, mPushInfo, false);
            mPushInfo = null;
        } else {//广告
            // The web page is started together with MainActivity beneath it, so pressing back from
            // the ad page lands in the app rather than back on the splash.
            Intent webActivityIntent = new Intent(this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", mAdUrl);
            bundle.putBoolean("can_go_back", true);
            bundle.putBoolean("show_header", true);
            bundle.putBoolean("fixed_title", false);
            webActivityIntent.putExtras(bundle);

            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("position", 0);
            bundle2.putParcelable("pushInfo", mPushInfo);
            mainActivityIntent.putExtras(bundle2);
            // Unlike goToMainActivity, this path finishes the splash itself.
            startActivities(new Intent[]{mainActivityIntent, webActivityIntent});
            finish();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DriverLogUtils.e("goToMainActivity", "onNewIntent");
        parseBundle(intent.getExtras());
    }

    /**
     * A bundle without the key sets mPushInfo to null, replacing any earlier payload; a null
     * bundle leaves the old value unchanged.
     */
    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            mPushInfo = bundle.getParcelable("pushInfo");
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mSplash = findViewById(R.id.splash_iv);
        mLogoIv = findViewById(R.id.iv_logo);
        mCountDownTextView = findViewById(R.id.tv_count_down);
        mBottomDesTv = findViewById(R.id.tv_bottom_des);
        mFlContentTv = findViewById(R.id.fl_content);
        mAdDetailRl = findViewById(R.id.rl_ad_detail);
        mContainerFl = (FrameLayout) findViewById(R.id.fl_container);

    }

    /**
     * Runs once per grant, after the layout is set and before the splash requests begin.
     */
    private void initObjects() {
        NsLive.initSDK(getApplication());
    }

    /**
     * 获取启动页图片
     */
    private void initSplash() {
        // Fetches the promotional image for the device's current coordinates; the request runs on
        // the io scheduler and results arrive on the main thread so the callbacks can touch views.
        imageSubscribe = ApiServiceFactory.createService(ApiService.class)
                .loadAppAdImage(LocationUtils.getLongitude(), LocationUtils.getLatitude())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<AppAdBean>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataList<AppAdBean> result) {
                        super.onSuccess(result);
                        try {
                            // Only the first entry is used; a null result, an empty list, a null
                            // first item or a missing photoUrl each fall through to the SDK splash
                            // ad.
                            if (result != null && result.data != null && result.data.size() > 0 && result.data.get(0) != null) {
                                if (!TextUtils.isEmpty(result.data.get(0).photoUrl)) {
                                    mAdUrl = result.data.get(0).detailUrl;
                                    if (!TextUtils.isEmpty(result.data.get(0).photoUrl)) {
                                        loadStartImage(result.data.get(0).photoUrl);
                                    } else {
                                        //穿山甲
                                        loadSplashAd();
                                    }
                                } else {
                                    //穿山甲
                                    loadSplashAd();
                                }
                            } else {
                                //穿山甲
                                loadSplashAd();
                            }
                        } catch (Exception ex) {
                            // Any exception while handling the result, for example from view or
                            // image calls, is logged and treated like an empty result.
                            DriverLogUtils.e(ex);
                            //穿山甲
                            loadSplashAd();
                        }

                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        //穿山甲
                        loadSplashAd();
                    }

                    @Override
                    public void onDataError(BaseResultDataList<AppAdBean> result, String msg) {
                        super.onDataError(result, msg);
                        //穿山甲
                        loadSplashAd();
                    }
                });

    }

    /**
     * The countdown keeps running while this image shows, so after a successful load the screen
     * still leaves when the count runs out.
     */
    private void loadStartImage(String photoUrl) {
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(this)
                    .load(photoUrl)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            DriverLogUtils.e("loadStartImage", "onLoadFailed");
                            DriverLogUtils.e("goToMainActivity", "4");
                            // A broken image leaves immediately instead of waiting for the
                            // countdown; returning false lets Glide continue its normal failure
                            // handling.
                            goToMainActivity();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            DriverLogUtils.e("loadStartImage", "onResourceReady");
                            //显示包含图层的功能
                            mFlContentTv.setBackgroundColor(getResources().getColor(R.color.white));
                            mLogoIv.setVisibility(View.VISIBLE);
                            mCountDownTextView.setVisibility(View.VISIBLE);
                            mAdDetailRl.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(mSplash);
        }
    }

    @Override
    protected void onDestroy() {
        DriverLogUtils.e("goToMainActivity", "onDestroy");

        // Detaches the SDK callbacks so the ad cannot call back into a destroyed screen.
        if (mAd != null) {
            mAd.setSplashInteractionListener(null);
            mAd.setDownloadListener(null);
        }
        // Cancels an image request still in flight, so its callbacks cannot start an ad load or
        // navigation after destruction.
        if (imageSubscribe != null && !imageSubscribe.isUnsubscribed()) {
            imageSubscribe.unsubscribe();
        }
        // Drops every queued tick and nulls the handler; removeHandleMessage checks for null, so
        // later calls become no-ops.
        if (mInnerHandler != null) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Fallback used whenever the server image is unavailable; its callbacks decide navigation once
     * the countdown has been stopped.
     */
    private void loadSplashAd() {
        AdSlot adSlot = AdConfig.getSplashConfig(this);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                DriverLogUtils.e("loadSplashAd", s);
                DriverLogUtils.e("goToMainActivity", "5");
                // Skips navigation when the screen has already left or been stopped, so a late SDK
                // error does not start the next screen twice.
                if (!mForceGoMain) {
                    goToMainActivity();
                }
            }

            @Override
            public void onTimeout() {
                DriverLogUtils.e("goToMainActivity", "6");
                if (!mForceGoMain) {
                    goToMainActivity();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                DriverLogUtils.e("loadSplashAd", "开屏广告请求成功");

                mAd = ad;

                //这里是广告，先清掉handler延时更新的倒计时
                removeHandleMessage();

                if (mAd == null) {
                    return;
                }

                //显示包含图层的功能
                mFlContentTv.setBackgroundColor(getResources().getColor(R.color.white));
                mLogoIv.setVisibility(View.VISIBLE);

                // An ad without a view has nothing to show; with the countdown already stopped,
                // leaving here is the only thing that prevents a stuck screen.
                View splashView = mAd.getSplashView();
                if (splashView != null) {
                    //清楚所有的子view
                    mContainerFl.removeAllViews();
                    mContainerFl.addView(splashView);
                } else {
                    DriverLogUtils.e("goToMainActivity", "7");
                    goToMainActivity();
                }

                //设置互动监听回调
                mAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicking opens the ad's target; the resulting onStop sets mForceGoMain,
                        // so onResume leaves the splash when the user returns.
                        removeHandleMessage();
                        DriverLogUtils.d("loadSplashAd", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        DriverLogUtils.d("loadSplashAd", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        DriverLogUtils.d("loadSplashAd", "onAdSkip");
                        DriverLogUtils.e("goToMainActivity", "8");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        DriverLogUtils.d("loadSplashAd", "onAdTimeOver");
                        DriverLogUtils.e("goToMainActivity", "9");
                        // If the user clicked through, onStop has already set the flag and
                        // onResume handles leaving, so the timer expiring in the background does
                        // not navigate.
                        if (!mForceGoMain) {
                            goToMainActivity();
                        }
                    }
                });
                // Download progress is only tracked for ads whose interaction type is a download.
                if (mAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mAd.setDownloadListener(new TTAppDownloadListener() {

                        // Makes the in-progress log appear once per download listener rather than
                        // on every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                            DriverLogUtils.d("loadSplashAd", "onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                DriverLogUtils.d("loadSplashAd", "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            DriverLogUtils.d("loadSplashAd", "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Single exit point for the splash flow: marks it as leaving, detaches ad callbacks and stops
     * the countdown before choosing the destination from mPushInfo.
     */
    private void goToMainActivity() {
        // Set first so that any SDK callback or onResume arriving during the transition sees the
        // screen as already leaving.
        mForceGoMain = true;
        if (mAd != null) {
            mAd.setSplashInteractionListener(null);
            mAd.setDownloadListener(null);
        }
        removeHandleMessage();

        // A notification launch goes to BlankActivity and consumes the payload, so later calls
        // fall through to MainActivity.
        if (mPushInfo != null) {
            DriverLogUtils.e("goToMainActivity", "BlankActivity");
            BlankActivity.start(this, mPushInfo, false);
            mPushInfo = null;
        } else {
            DriverLogUtils.e("goToMainActivity", "MainActivity");
            MainActivity.start(this, 0, true, mPushInfo);
        }

    }

    /**
     * Safe to call before initData or after onDestroy, since it does nothing while the handler is
     * null.
     */
    private void removeHandleMessage() {
        if (mInnerHandler != null && mInnerHandler.hasMessages(COUNT_DOWN_WHAT)) {
            mInnerHandler.removeMessages(COUNT_DOWN_WHAT);
        }
    }

    /**
     * Holds the activity only weakly so queued delayed ticks do not keep a closed splash screen
     * alive.
     */
    static class InnerHandler<T extends SplashActivity> extends Handler {

        WeakReference<T> mReference;


        public InnerHandler(T activity) {
            mReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            T act = mReference.get();
            // Ticks for an activity that has been collected or is finishing are dropped, so the
            // countdown cannot navigate from a closing screen.
            if (act != null && !act.isFinishing()) {
                act.handleMessage(msg);
            }
        }
    }

    /**
     * Requested all together before the layout is shown; refusing any of them closes the splash.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,//坐标
            Manifest.permission.ACCESS_COARSE_LOCATION,//坐标
            Manifest.permission.CAMERA,//相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
            Manifest.permission.READ_PHONE_STATE,//读取电话权限
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
    };
}
