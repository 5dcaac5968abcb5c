/*
 * Base for share-platform pickers that holds the activity and the two callbacks, which subclasses
 * reach through the getters, while show and dismiss are left to the subclass. Call release when
 * done: it drops all three references, after which every getter returns null.
 */
package com.jalberen.fragment.dialog.share;

import android.support.v4.app.FragmentActivity;

/**
 * 一个显示了平台供用户选择的Selector
 * 具体的样式取决于实现
 * {@link ShareBottomSelector}
 */
public abstract class BaseSharePlatformSelector {

    private FragmentActivity mContext;  //bindActivity 上下文
    private OnShareSelectorDismissListener mDismissListener; //消失Listener
    private OnShareItemClickListener mItemClickListener; //Item的单击回调

    public BaseSharePlatformSelector(FragmentActivity context, OnShareSelectorDismissListener dismissListener, OnShareItemClickListener ItemClickListener) {
        mContext = context;
        mDismissListener = dismissListener;
        mItemClickListener = ItemClickListener;
    }

    public abstract void show();

    public abstract void dismiss();

    public void release() {
        mContext = null;
        mDismissListener = null;
        mItemClickListener = null;
    }

    public FragmentActivity getContext() {
        return mContext;
    }

    public OnShareItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }


    /**
     * Called with the target the user tapped; ShareBottomDialog calls it only for a non-null
     * target.
     */
    public interface OnShareItemClickListener {
        void onShareItemClick(ShareTargetHelper.ShareTarget target);
    }

    public interface OnShareSelectorDismissListener {
        void onDismiss();
    }
}
