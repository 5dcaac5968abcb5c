/*
 * Base for the app's activities: it runs a fixed sequence of hooks in onCreate and gives
 * subclasses shared helpers. onCreate picks either a shared title-bar layout with the subclass
 * content inflated inside it or the subclass layout alone, then calls parseBundle, initViews,
 * initObjects, initData and setListener in that order, so each hook can rely on the fields set by
 * the earlier ones. The class also holds a single progress dialog, a cache of looked-up views, a
 * lazily built CompositeSubscription and an optional EventBus registration. onDestroy releases
 * each of these.
 */
package com.jalberen.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.net.NetUtil;
import com.jalberen.view.ProgressHUD;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.utils.Color.ColorUtils;
import com.huantansheng.easyphotos.utils.system.SystemUtils;
import com.zalvebex.library.SmartApiManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Initialised when the instance is constructed, before onCreate, so the application singleton
     * must already exist at that point.
     */
    protected Context mAppContext = SampleApplicationLike.getInstance().getApplication();

    protected String TAG = getClass().getSimpleName();

    protected FrameLayout contentContainer;
    protected RelativeLayout topTitleView;

    protected TextView tvRight;
    protected TextView tvTitle;
    protected ImageView btnLeft;
    protected ProgressHUD progress;
    protected ImageView mRightIconIv;
    protected TextView mRightTitleNameTv;
    private View mErrorView;
    private TextView mErrorTvDes;
    private ImageView mErrorImage;
    protected TextView mRetryView;

    /**
     * Created at the start of onCreate, so findView must not be called before then.
     */
    private SparseArray<View> mViews;
    /**
     * Created lazily by getCompositeSubscription or addSubscription and unsubscribed in onDestroy;
     * it stays null if nothing was ever added.
     */
    private CompositeSubscription mCompositeSubscription;

    protected abstract void initObjects();

    protected abstract void initData();

    protected abstract void parseBundle(Bundle bundle);

    protected abstract void initViews();

    protected abstract void setListener();

    protected View rootView;
    protected View contentView;
    protected View mActionBarLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViews = new SparseArray<>();
        //内容view布局之前加载的方法注册
        beforeContentViewLoaded();
        if (userContainTopTitleViewLayout()) {
            // The shared layout hosts a title bar and a container; initTopTitleView inflates the
            // subclass layout into that container.
            setContentView(R.layout.base_driver_layout);
            initTopTitleView();
        } else {
            setContentView(getContentLayoutResId());
        }

        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Subclasses that style the status bar themselves return false from userInnerImmersionBar
        // to skip this default colored, light-theme bar.
        if (userInnerImmersionBar()) {
            ImmersionBar.with(BaseActivity.this)
                    .statusBarColor(R.color.colorPrimary)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .autoStatusBarDarkModeEnable(true, 0.2f)
                    .init();
        }

        //内容view布局之后加载的方法注册
        afterContentViewLoaded();

        parseBundle(getIntent().getExtras());
        //注意 onInstanceStateRestore，afterViewInstanceStateRestore 异同
        onInstanceStateRestore(savedInstanceState);
        initViews();
        afterViewInstanceStateRestore(savedInstanceState);
        initObjects();
        initData();
        setListener();
        if (isRegisterEventBus()) EventBusUtil.register(this);
    }

    /**
     * 生成CompositeSubscription对象
     */
    protected CompositeSubscription getCompositeSubscription() {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        return this.mCompositeSubscription;
    }

    /**
     * 添加的subscribe中
     * 避免内存泄露
     */
    protected void addSubscription(Subscription subscription) {
        // Every request subscription should be passed here so onDestroy can cancel it. In RxJava
        // 1, a subscription added after the composite was unsubscribed is unsubscribed at once.
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            parseBundle(intent.getExtras());
        }
    }

    protected void showToast(String text, boolean isCenter) {
        if (isCenter) ToastUtil.toastCenter(text);
        else ToastUtil.toast(text);
    }

    protected boolean isNetworkNotAvailable() {
        return NetUtil.isUnConnected();
    }

    /**
     * Each showDialog variant first dismisses any dialog that is still held, so only one
     * ProgressHUD is kept. The variants differ in their text and in the third argument, which is
     * true here, false in showDialog(), and caller-chosen in showDialog(boolean).
     */
    public void showDialog(String text) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(this, text, true);
    }

    public void showDialog() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(this, "", false);
    }

    public void showDialog(boolean isCanDismiss) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(this, "", isCanDismiss);
    }

    public void hideDialog() {
        // Dismisses only a dialog that is showing while the activity is not finishing, and catches
        // dismiss failures. The reference is cleared in every case, so a repeated call does
        // nothing.
        if (progress != null && progress.isShowing() && !isFinishing()) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progress = null;
    }

    public void showDialogNotCanDismiss(String text) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(this, text, false);
    }

    public boolean isDialogShow() {
        // Reports false while the activity is finishing, even if a dialog is still held.
        if (progress != null && !isFinishing()) {
            return progress.isShowing();
        }
        return false;
    }

    /**
     * 根据id获取view并缓存
     */
    public <E extends View> E findView(int id) {
        // SparseArray.get returns null both for an absent key and for a stored null, so an id that
        // was not found is looked up again on each call. A found view stays cached for the life of
        // the activity.
        View view = mViews.get(id);
        if (view == null) {
            view = findViewById(id);
            mViews.put(id, view);
        }
        return (E) view;
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden and subscriptions are cancelled before super.onDestroy, so no
        // request callback updates a destroyed screen. EventBus is unregistered after it, using
        // the same isRegisterEventBus check as registration.
        hideDialog();
        fixInputMethodManagerLeak(this);
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
        if (isRegisterEventBus()) EventBusUtil.unregister(this);
    }

    /**
     * Runs only when the shared title-bar layout is used. A content layout id of zero or less
     * throws, because the title bar would otherwise have no content. The content is inflated with
     * a null parent and added with MATCH_PARENT (-1) for both width and height.
     */
    private void initTopTitleView() {
        rootView = findView(R.id.root_view);
        topTitleView = (RelativeLayout) findViewById(R.id.top_layout);
        topTitleView.setVisibility(View.VISIBLE);
        contentContainer = (FrameLayout) findViewById(R.id.content_layout);
        tvTitle = (TextView) topTitleView.findViewById(R.id.action_bar_title);
        btnLeft = (ImageView) topTitleView.findViewById(R.id.action_bar_left_btn);
        btnLeft.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                finish();
            }
        });
        tvRight = (TextView) topTitleView.findViewById(R.id.tv_right_des);
        mRightTitleNameTv = (TextView) topTitleView.findViewById(R.id.tv_title_right_name);
        mActionBarLine = topTitleView.findViewById(R.id.action_bar_line);
        mRightIconIv = (ImageView) topTitleView.findViewById(R.id.iv_right_icon);
        int layoutId = getContentLayoutResId();
        if (layoutId > 0) {
            contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
            contentContainer.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
        } else {
            throw new RuntimeException("Content View is null");
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        if (userContainTopTitleViewLayout()) {
            topTitleView.setVisibility(View.VISIBLE);
        } else {
            topTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Both setTitle overloads do nothing when the title bar is not used, because tvTitle is then
     * null.
     */
    public void setTitle(int resid) {
        if (tvTitle != null) {
            String title = getResources().getString(resid);
            tvTitle.setText(title);
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 显示标题栏底部分割线
     */
    public void setBottomLineVisible() {
        // Requires the shared title bar; without it mActionBarLine is null and this throws.
        // setTitleRight has the same requirement for tvRight.
        mActionBarLine.setVisibility(View.VISIBLE);
    }

    protected boolean userContainTopTitleViewLayout() {
        return true;
    }

    protected boolean userInnerImmersionBar() {
        return true;
    }

    public void setTitleRight(String right, SimpleClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(right);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 网络处理
     */
    protected boolean netJudge() {
        // Returns false and shows the given message when there is no network connection, and true
        // otherwise; callers proceed with a request only on true.
        return netJudge(getNetworkNotAvailableMsg());
    }

    protected boolean netJudge(int showMsgId) {
        if (NetUtil.isUnConnected()) {
            ToastUtil.toast(showMsgId);
            return false;
        }
        return true;
    }

    protected int getNetworkNotAvailableMsg() {
        return R.string.net_not_availabe;
    }

    protected boolean isKeepScreenOn() {
        return false;
    }

    /**
     * 内容view布局之前加载的方法
     */
    protected void beforeContentViewLoaded() {
    }

    /**
     * 内容view布局之后加载的方法
     */
    protected void afterContentViewLoaded() {
    }

    /**
     * 内容view layout id
     */
    protected abstract int getContentLayoutResId();

    /**
     * Called before initViews().
     * <p>
     * Override this for custom operation.
     */
    protected void onInstanceStateRestore(Bundle savedInstanceState) {
    }

    /**
     * Called after initViews() and before initObjects().
     */
    protected void afterViewInstanceStateRestore(Bundle savedInstanceState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEvent event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 重写此方法获取事件处理
     */
    protected void receiveEvent(MessageEvent event) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(MessageEvent event) {
        if (event != null) {
            receiveStickyEvent(event);
        }
    }

    /**
     * 重写此方法获取事件处理
     */
    protected void receiveStickyEvent(MessageEvent event) {
    }

    /**
     * Uses reflection on three InputMethodManager fields. Each field that holds a View whose
     * context is destContext is set to null, and the loop stops at the first field whose View
     * belongs to a different context. A field that is missing or not accessible throws, and the
     * throwable is printed and skipped, so the remaining names are still tried.
     */
    public void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;

        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Inflates one placeholder view on first use and reuses it afterwards. type 0 is the network
     * error and also shows a toast; types 0 and 2 show the retry button and types 1, 3 and 4 hide
     * it. Any other type leaves the view as the previous call set it. Retry taps call
     * onErrorAction.
     */
    protected View getBaseDefaultErrorView(int type) {
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(this).inflate(R.layout.list_load_net_error, null);
            mErrorTvDes = (TextView) mErrorView.findViewById(R.id.tv_error_des);
            mErrorImage = (ImageView) mErrorView.findViewById(R.id.iv_load_image);
            mRetryView = (TextView) mErrorView.findViewById(R.id.retry_textView);
            mErrorView.findViewById(R.id.retry_textView).setOnClickListener(new SimpleClickListener() {
                @Override
                public void singOnClick(View view) {
                    onErrorAction();
                }
            });
        }
        if (type == 0) {
            ToastUtil.toast(R.string.net_error);
            mErrorImage.setImageResource(R.mipmap.no_net);
            mErrorTvDes.setText(R.string.placeholder_net_error);
            mRetryView.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            mErrorImage.setImageResource(R.mipmap.no_data);
            mErrorTvDes.setText(R.string.placeholder_no_data);
            mRetryView.setVisibility(View.GONE);
        } else if (type == 2) {
            mErrorImage.setImageResource(R.mipmap.load_fail);
            mErrorTvDes.setText(R.string.placeholder_load_fail);
            mRetryView.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mErrorImage.setImageResource(R.mipmap.no_comment);
            mErrorTvDes.setText(R.string.placeholder_no_comment);
            mRetryView.setVisibility(View.GONE);
        } else if (type == 4) {
            mErrorImage.setImageResource(R.mipmap.no_focus);
            mErrorTvDes.setText(R.string.placeholder_no_focus);
            mRetryView.setVisibility(View.GONE);
        }
        return mErrorView;
    }

    protected void onErrorAction() {
    }

    /**
     * On API 23 and later, a transparent status bar is checked as colorPrimaryDark. If the
     * resulting color is white, the status bar is switched to dark mode.
     */
    private void adaptationStatusBar() {//适配状态栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusColor = getWindow().getStatusBarColor();
            if (statusColor == Color.TRANSPARENT) {
                statusColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            }
            if (ColorUtils.isWhiteColor(statusColor)) {
                SystemUtils.getInstance().setStatusDark(this, true); //亮色状态栏需沉浸
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to SmartApiManager after the default handling, for all
        // request codes.
        SmartApiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
