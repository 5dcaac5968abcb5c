/*
 * Base DialogFragment that builds its content from subclass hooks and then styles the dialog
 * window. onCreate applies a frameless theme when isUseTheme() is true. onCreateView sets
 * cancelability, takes a view from getLayoutId() or getDialogView(), and calls initView,
 * setListener and initData in that order. onViewCreated removes the title, sets animations and
 * installs the back-key handler; onStart sets size, dim, alpha and gravity from overridable
 * getters. An optional DialogListener is told when the dialog shows and when it is dismissed, and
 * the show helpers add the fragment with commitAllowingStateLoss.
 */
package com.jalberen.fragment.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalberen.R;
import com.jalberen.utils.DriverLogUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    protected static final String TAG = "BaseDialogFragment";
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        DriverLogUtils.e(TAG, "onAttach");
        super.onAttach(context);
        // Kept for subclasses; set on every attach.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DriverLogUtils.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Default is themed, using getDialogTheme() with no frame; when false, dim and animation
        // come from the getters instead.
        if (isUseTheme())
            setStyle(DialogFragment.STYLE_NO_FRAME, getDialogTheme());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DriverLogUtils.e(TAG, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        DriverLogUtils.e(TAG, "onCreateView");
        // DialogFragment creates its dialog before onCreateView when shown as a dialog, which this
        // dereference relies on.
        final Dialog dialog = getDialog();

        // One flag controls outside touches, general cancelability and, in the key listener, the
        // back key.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        setCancelable(isCanceledOnTouchOutside());
        View vView = null;
        // A layout id of 0 or less means no layout is inflated.
        if (getLayoutId() > 0) {
            vView = inflater.inflate(getLayoutId(), container, false);
        }

        // A non-null getDialogView() replaces the inflated layout; if neither is given, null is
        // passed to the init hooks and returned.
        if (null != getDialogView()) {
            vView = getDialogView();
        }
        initView(vView);
        setListener();
        initData(vView, getArguments());
        return vView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        DriverLogUtils.e(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        final Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (!isUseTheme()) {
                // Window animations are applied only when the theme is not used and the resource
                // id is positive.
                if (null != dialog.getWindow() && getDialogAnimationRes() > 0) {
                    dialog.getWindow().setWindowAnimations(getDialogAnimationRes());
                }
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    DriverLogUtils.e(TAG, "onKey");
                    // With the flag true the back key dismisses first, but onKey is still called;
                    // its default true consumes every key, so with the default false flag back
                    // does nothing.
                    if (keyCode == KeyEvent.KEYCODE_BACK && isCanceledOnTouchOutside()) {
                        dismissDialog();
                    }
                    return BaseDialogFragment.this.onKey(dialog, keyCode, event);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DriverLogUtils.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Set here, after the dialog exists, so the listener is told once the window is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                DriverLogUtils.e(TAG, "onShow");
                if (mListener != null) {
                    mListener.onShow(BaseDialogFragment.this);
                }
            }

        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal reaches the listener; onCancel below only logs and does not call the
        // listener's onCancel.
        super.onDismiss(dialog);
        DriverLogUtils.e(TAG, "onDismiss");
        if (mListener != null) {
            mListener.onDismiss(BaseDialogFragment.this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DriverLogUtils.e(TAG, "onCancel");
    }

    @Override
    public void onStart() {
        DriverLogUtils.e(TAG, "onStart");
        super.onStart();

        // Nothing to size if the dialog or its window is missing.
        if (null == getDialog() || null == getDialog().getWindow()) {
            return;
        }

        Window window = getDialog().getWindow();
        // A transparent window background lets the content layout draw its own background and
        // corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // -3 表示未指定尺寸，使用默认值
        if (getDialogWidth() != -3) {
            // -3 is used because MATCH_PARENT is -1 and WRAP_CONTENT is -2; by default the width
            // fills the screen and the height wraps the content.
            lp.width = getDialogWidth();
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (getDialogHeight() != -3) {
            lp.height = getDialogHeight();
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Dim and alpha are set only in the untheme path, where the theme does not provide them.
        if (!isUseTheme()) {
            lp.dimAmount = getDimAmount();
            lp.alpha = 1;
        }
        lp.gravity = getGravity();
        window.setAttributes(lp);
    }

    @Override
    public void onResume() {
        DriverLogUtils.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        DriverLogUtils.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        DriverLogUtils.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        DriverLogUtils.e(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        DriverLogUtils.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DriverLogUtils.e(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * 以允许状态丢失的方式添加并显示对话框
     */
    public void showDialog(final FragmentManager manager, final String tag) {
        try {
            // Flushing pending transactions first makes isAdded reflect earlier show calls, so a
            // second call does not add the fragment twice.
            manager.executePendingTransactions();
            if (isAdded())
                return;
            final FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception t) {
            DriverLogUtils.e(t, true);
        }
    }

    /**
     * 先关闭同 tag 的已有对话框，再显示当前对话框
     */
    public void showDialogForPermission(final FragmentManager mag, final String tag) {
        try {
            // Any BaseDialogFragment already under this tag is dismissed first; if it is this
            // instance, the flush removes it, isAdded turns false and it is added again.
            Fragment dialogFragment = mag.findFragmentByTag(tag);
            if (dialogFragment instanceof BaseDialogFragment) {
                BaseDialogFragment mBaseDialogFragment = (BaseDialogFragment) dialogFragment;
                mBaseDialogFragment.dismissDialog();
            }
            mag.executePendingTransactions();
            if (isAdded())
                return;
            final FragmentTransaction ft = mag.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Throwable t) {
            DriverLogUtils.e(t, true);
        }
    }

    /**
     * 在Dialog中点击返回键时候是否主动 dismiss掉 {@link Dialog}
     */
    protected boolean isCanceledOnTouchOutside() {
        // Also used for outside-touch cancel and setCancelable, not only the back key.
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract View getDialogView();

    protected abstract void initView(View v);

    protected abstract void setListener();

    protected abstract void initData(View v, Bundle arguments);

    protected boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Default consumes every key event sent to the dialog.
        return true;
    }

    /**
     * No-op listener so callers override only the callbacks they need.
     */
    public static class SimpleDialogListener implements DialogListener {

        @Override
        public void onDismiss(BaseDialogFragment mDialog) {

        }

        @Override
        public void onCancel(BaseDialogFragment mDialog) {

        }

        @Override
        public void onShow(BaseDialogFragment mDialog) {

        }
    }

    private DialogListener mListener;

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    protected void setDialogListener(DialogListener mDialogListener) {
        mListener = mDialogListener;
    }

    public interface DialogListener {
        public void onCancel(BaseDialogFragment mDialog);

        public void onDismiss(BaseDialogFragment mDialog);

        public void onShow(BaseDialogFragment mDialog);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void dismissDialog() {
        try {
            // Allows state loss so a dismiss after onSaveInstanceState does not throw; other
            // failures are logged.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }
    }

    protected boolean isUseTheme() {
        return true;
    }

    /**
     * Used only when isUseTheme() returns false.
     */
    private static final float DEFAULT_DIMAMOUNT = 0.6f;

    public float getDimAmount() {
        return DEFAULT_DIMAMOUNT;
    }

    public int getDialogWidth() {
        return -3;
    }

    public int getDialogHeight() {
        return -3;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    protected int getDialogAnimationRes() {
        // 0 means no custom animation, because onViewCreated applies only positive ids.
        return 0;
    }

    protected int getDialogTheme() {
        // Applied in onCreate only while isUseTheme() returns true.
        return R.style.bottom_dialog_theme;
    }
}
