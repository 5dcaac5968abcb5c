/*
 * Abstract base fragment that owns per-screen plumbing: inflating and caching the content view,
 * logging most lifecycle callbacks, forwarding visibility-related callbacks to a lazily created
 * VisibleDelegate, and reporting page start and end to MobclickAgent. Subclasses supply the layout
 * id and initContentView, and may opt into EventBus through isRegisterEventBus, which is
 * registered in onCreate and unregistered in onDestroy. One ProgressHUD reference is shared by the
 * showDialog variants and hideDialog, and RxJava subscriptions gathered through addSubscription
 * are unsubscribed in onDestroy. getBaseDefaultErrorView builds one placeholder view per fragment
 * and reconfigures it for each error type.
 */
package com.jalberen.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.ProgressHUD;
import com.jalberen.view.VisibleDelegate;
import com.zalvebex.library.SmartApiManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    /**
     * Runtime simple name of the concrete subclass, so each fragment logs under its own tag and
     * reports its own page name to analytics in onResume and onPause.
     */
    protected String BaseTAG = getClass().getSimpleName();
    protected View contentView;
    protected Context mContext;
    protected Context mAppContext;
    private TextView mErrorTvDes;
    private ImageView mErrorImage;
    protected TextView mRetryView;
    private View mErrorView;
    protected ProgressHUD progress;


    public BaseFragment() {
        super();
        // Runs before onAttach, so mAppContext is set even while mContext is still null; the
        // application singleton must exist before any fragment is constructed.
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later cast to Activity in isActivityDestory and onActivityResult, so the host context is
        // expected to be an Activity.
        mContext = context;
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onCreate");
        // The lazy getter means whichever callback arrives first creates the delegate, including
        // setUserVisibleHint, which a pager adapter can call before onCreate.
        getVisibleDelegate().onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; isRegisterEventBus must return the same value
        // at both points.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getVisibleDelegate().onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onActivityCreated");
        getVisibleDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onResume");
        getVisibleDelegate().onResume();
        //用于统计Fragment界面
        MobclickAgent.onPageStart(BaseTAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onPause");
        // Closes the page started in onResume under the same BaseTAG name.
        getVisibleDelegate().onPause();
        //用于统计Fragment界面
        MobclickAgent.onPageEnd(BaseTAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getVisibleDelegate().onHiddenChanged(hidden);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getVisibleDelegate().setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onDestroyView");
        getVisibleDelegate().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onDetach");
    }


    private CompositeSubscription mCompositeSubscription;

    /**
     * Created on demand by both this getter and addSubscription, so either may be called first.
     * After onDestroy the composite stays non-null but unsubscribed, and RxJava 1 unsubscribes
     * anything added to it at once.
     */
    protected CompositeSubscription getCompositeSubscription() {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }

        return this.mCompositeSubscription;
    }

    protected void addSubscription(Subscription s) {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }

        this.mCompositeSubscription.add(s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onCreateView");
        // The cached view is reused only when its root view id equals the value from getLayoutId;
        // otherwise a fresh view is inflated and initContentView runs again.
        if (contentView != null && contentView.getId() == getLayoutId()) {
            // A View can have only one parent, so a reused view still attached to its old
            // container is removed before it is returned.
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) {
                vg.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            contentView = (View) inflater.inflate(getLayoutId(), container, false);
            initContentView(contentView, savedInstanceState, inflater);
        }
        return contentView;
    }


    /**
     * Unchecked cast; a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    public static <T extends View> T findViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        DriverLogUtils.e(BaseTAG, BaseTAG + "====onDestroy");
        // Dismisses any progress HUD so it does not outlive the fragment.
        hideDialog();
        // The check keeps unsubscribe from running on an already unsubscribed composite.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    abstract protected int getLayoutId();

    protected boolean isRegisterEventBus() {
        return false;
    }

    protected boolean useTextureMapView() {
        return true;
    }

    abstract protected void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater);

    /**
     * Each show variant drops the previous HUD first, so the field refers to at most one dialog;
     * this one can be cancelled by the user.
     */
    public void showDialog(String msg) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(mContext, msg, true);
    }

    public void showDialog() {
        showDialog(false);
    }

    public void showDialog(boolean isCanDismiss) {
        DriverLogUtils.e("showDialog", "BaseTAG===" + BaseTAG);
        // When the activity is finishing, the old HUD is not dismissed here and its reference is
        // simply overwritten.
        if (progress != null && !isActivityDestory()) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(mContext, "", isCanDismiss);
    }

    public void hideDialog() {
        // Dismiss can throw once the window is gone, so it is caught; the reference is cleared in
        // every case.
        if (progress != null && progress.isShowing() && !isActivityDestory()) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progress = null;
    }

    /**
     * 当点击外部不可被隐藏
     */
    public void showDialogNotCanDismiss(String msg) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        progress = ProgressHUD.show(mContext, msg, false);
    }

    public boolean isDialogShow() {
        if (progress != null && !isActivityDestory()) {
            return progress.isShowing();
        }
        return false;
    }

    protected boolean isActivityDestory() {
        // A null context counts as destroyed, which makes isDialogShow return false before attach.
        return mContext == null || ((Activity) mContext).isFinishing();
    }


    private VisibleDelegate mVisibleDelegate;

    protected VisibleDelegate getVisibleDelegate() {
        if (this.mVisibleDelegate == null) {
            this.mVisibleDelegate= new VisibleDelegate(this);
        }
        return mVisibleDelegate;
    }

    protected void onVisibleChange(boolean isVisible) {
    }


    /**
     * Both handlers take MessageEvent, so with greenrobot EventBus a normal post reaches both, and
     * the sticky one also gets the last sticky MessageEvent on registration; delivery is on the
     * main thread and needs isRegisterEventBus to be true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEvent event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(MessageEvent event) {
        if (event != null) {
            receiveStickyEvent(event);
        }
    }


    protected void receiveEvent(MessageEvent event) {
    }

    protected void receiveStickyEvent(MessageEvent event) {
    }


    /**
     * 不支持重写错误占位图只支持修改图标
     * 0 网络，1 无数据，2 为加载失败
     */
    protected View getBaseDefaultErrorView(int errorType) {
        // Inflated once with no parent and then reused, so every call returns the same instance
        // and it can sit in only one parent at a time.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mContext).inflate(R.layout.list_load_net_error, null);
            mErrorTvDes = (TextView) mErrorView.findViewById(R.id.tv_error_des);
            mErrorImage = (ImageView) mErrorView.findViewById(R.id.iv_load_image);
            mRetryView = (TextView) mErrorView.findViewById(R.id.retry_textView);
            // Retry taps are routed to the onErrorAction hook, which does nothing by default.
            mErrorView.findViewById(R.id.retry_textView).setOnClickListener(new SimpleClickListener() {
                @Override
                public void singOnClick(View v) {
                    onErrorAction();
                }
            });
        }
        // Types 3 and 4 show the no-comment and no-focus placeholders with retry hidden. Any other
        // value leaves the view as last configured; for example, 1 after 0 hides retry again. Type
        // 0 also shows a toast on every call.
        if (errorType == 0) {
            ToastUtil.toast(R.string.net_error);
            mErrorImage.setImageResource(R.mipmap.no_net);
            mErrorTvDes.setText(R.string.placeholder_net_error);
            mRetryView.setVisibility(View.VISIBLE);
        } else if (errorType == 1) {
            mErrorImage.setImageResource(R.mipmap.no_data);
            mErrorTvDes.setText(R.string.placeholder_no_data);
            mRetryView.setVisibility(View.GONE);
        } else if (errorType == 2) {
            mErrorImage.setImageResource(R.mipmap.load_fail);
            mErrorTvDes.setText(R.string.placeholder_load_fail);
            mRetryView.setVisibility(View.VISIBLE);
        } else if (errorType == 3) {
            mErrorImage.setImageResource(R.mipmap.no_comment);
            mErrorTvDes.setText(R.string.placeholder_no_comment);
            mRetryView.setVisibility(View.GONE);
        } else if (errorType == 4) {
            mErrorImage.setImageResource(R.mipmap.no_focus);
            mErrorTvDes.setText(R.string.placeholder_no_focus);
            mRetryView.setVisibility(View.GONE);
        }
        return mErrorView;
    }

    /**
     * 错误界面点击操作
     */
    protected void onErrorAction() {

    }

    /**
     * Returns a string resource id, not the text.
     */
    protected int getNetworkNotAvailableMsg() {
        return R.string.net_not_availabe;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the SmartApiManager singleton with the host Activity, after
        // the default handling.
        SmartApiManager.getInstance().onActivityResult((Activity) mContext,requestCode,resultCode,data);
    }
}
