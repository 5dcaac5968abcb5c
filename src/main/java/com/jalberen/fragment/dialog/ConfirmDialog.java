/*
 * Two-button dialog that reports the tap to a ConfirmListener: cancel calls onCancel and confirm
 * calls onConfirm, and both dismiss the dialog before calling back. initData sets nothing, so the
 * shown text comes from dialog_confirm.
 */
package com.jalberen.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;

/**
 * description: 确定弹窗
 */
public class ConfirmDialog extends BaseDialogFragment {
    private TextView mCancelTv;
    private TextView mConfirmTv;
    /**
     * Held only in this field and not in the arguments Bundle, so an instance made without
     * getInstance or setListener has no listener.
     */
    private ConfirmListener mListener;

    public static ConfirmDialog getInstance(ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(new Bundle());
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void initView(View view) {
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mConfirmTv = view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData(View view, Bundle arguments) {

    }

    @Override
    protected void setListener() {
        mCancelTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The dialog is dismissed whether or not a listener is set; the null check lets
                // setListener be skipped or given null, in which case a tap only closes the
                // dialog.
                dismissDialog();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mConfirmTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }


    /**
     * Can also be called after getInstance to replace the listener; the click handlers read the
     * field at tap time.
     */
    public void setListener(ConfirmListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected int getDialogAnimationRes() {
        return R.style.animate_dialog_scale;
    }

    public interface ConfirmListener {
        //确定
        void onConfirm();

        //取消
        void onCancel();
    }

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    public int getGravity() {
        return super.getGravity();
    }

    @Override
    public int getTheme() {
        return R.style.scale_dialog_theme;
    }

    @Override
    protected boolean isUseTheme() {
        return false;
    }
}
