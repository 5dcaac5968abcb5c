/*
 * Full-width bottom dialog that lists one tappable view per share target and reports taps and
 * dismissal to listeners set from outside. initData builds the views from ShareTargetHelper and
 * onStart moves the window to the bottom. Both listeners are read when the event happens rather
 * than when the views are built.
 */
package com.jalberen.fragment.dialog.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;

import java.util.List;

/**
 * 在底部显示的分享窗口
 */
public class ShareBottomDialog extends BaseDialogFragment {

    private LinearLayout mShareTargetLinearLayout;
    private TextView mCancelTextView;
    private List<ShareTargetHelper.ShareTarget> mShareTargets;
    private DialogInterface.OnDismissListener mDismiss;
    private BaseSharePlatformSelector.OnShareItemClickListener mShareItemClick;

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_bottom;
    }

    /**
     * Window attributes are changed after super.onStart, when the dialog window exists. The
     * transparent background leaves only the layout's own drawing visible around the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参值
        lp.gravity = Gravity.BOTTOM;
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
        int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);
        Drawable drawable = new ColorDrawable(color);
        window.setBackgroundDrawable(drawable);
    }

    public static ShareBottomDialog newInstance() {
        ShareBottomDialog dialog = new ShareBottomDialog();
        return dialog;
    }

    /**
     * Applies mDismiss as it stands at creation time, so a listener set after the dialog is built
     * only reaches the onDismiss override below.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(mDismiss);
        return dialog;
    }

    public ShareBottomDialog() {
        super();
    }

    @Override
    public void initView(View view) {
        mShareTargetLinearLayout = view.findViewById(R.id.share_targets_linearlayout);
        mCancelTextView = view.findViewById(R.id.share_cancel_textView);
        mCancelTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void initData(View view, Bundle arguments) {
        // Each target gets weight 1, so the targets share the layout's space equally along its
        // orientation, and the list order sets the display order.
        mShareTargets = ShareTargetHelper.getShareTargets();
        for (int i = 0; i < mShareTargets.size(); i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 1;

            // A final copy per iteration lets each click listener report its own target.
            final ShareTargetHelper.ShareTarget mShareTarget = mShareTargets.get(i);
            View v = new ShareImageTextView(getContext()).target(mShareTarget);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after the views are
                    // built; with none set, taps do nothing.
                    if (mShareTarget != null && mShareItemClick != null) {
                        mShareItemClick.onShareItemClick(mShareTarget);
                    }
                }
            });
            mShareTargetLinearLayout.addView(v, param);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismiss = listener;
    }

    /**
     * Forwards the fragment's dismissal to the listener set by setOnDismissListener, if there is
     * one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismiss != null) {
            mDismiss.onDismiss(dialog);
        }
    }

    /**
     * Stores the item listener; ShareBottomSelector sets it again on every show.
     */
    public void setOnItemClickListener(BaseSharePlatformSelector.OnShareItemClickListener onItemClickListener) {
        mShareItemClick = onItemClickListener;
    }

}
