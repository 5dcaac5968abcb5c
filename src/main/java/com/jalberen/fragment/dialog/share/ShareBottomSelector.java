/*
 * Shows the share targets through a single ShareBottomDialog per selector and forwards that
 * dialog's dismissal and item taps to the base class listeners.
 */
package com.jalberen.fragment.dialog.share;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * 类似微信的底部分享平台选择器
 * 利用{@link ShareBottomDialog}显示了
 *
 */
public class ShareBottomSelector extends BaseSharePlatformSelector {

    private final String mShareDialogTag;
    private ShareBottomDialog mShareDialog;

    /**
     * The tag joins "share.dialog" with the activity's short class name; for example, an activity
     * whose short name is ".MainActivity" gets "share.dialog.MainActivity".
     */
    public ShareBottomSelector(FragmentActivity context, OnShareSelectorDismissListener dismissListener, OnShareItemClickListener ItemClickListener) {
        super(context, dismissListener, ItemClickListener);
        //tag 规则 包名+类名
        mShareDialogTag = "share" + ".dialog" + "" + context.getComponentName().getShortClassName();
    }

    @Override
    public void show() {
        FragmentActivity context = getContext();
        // A dialog the fragment manager already holds under the tag is reused before a new one is
        // made. The listeners are rebound on every call, and isAdded stops a second show of the
        // same fragment.
        if (mShareDialog == null) {
            mShareDialog = (ShareBottomDialog) context.getSupportFragmentManager().findFragmentByTag(mShareDialogTag);

            if (mShareDialog == null) {
                mShareDialog = ShareBottomDialog.newInstance();
            }
        }
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getDismissListener() != null) {
                    getDismissListener().onDismiss();
                }
            }
        });
        mShareDialog.setOnItemClickListener(this.getItemClickListener());
        if (!mShareDialog.isAdded()) {
            mShareDialog.show(context.getSupportFragmentManager(), mShareDialogTag);
        }
    }

    @Override
    public void dismiss() {
        if (mShareDialog != null) {
            mShareDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void release() {
        // If the dialog exists but has no activity, release returns without dismissing or clearing
        // any references.
        if (mShareDialog != null && mShareDialog.getActivity() == null) {
            return;
        }
        dismiss();
        mShareDialog = null;
        super.release();
    }
}
