/*
 * Turns the fragment's lifecycle and visibility callbacks into a single visible or invisible
 * state, and calls the LazyListener hooks only when that state changes. Each callback works out
 * visibility again from four things: resumed, not hidden, the user hint, and the parent's state.
 * dispatchVisible then compares the answer with mIsSupportVisible, so repeated calls with the same
 * answer do nothing. The first change to visible also fires onLazyInitView with the Bundle kept
 * from onCreate, and onDestroyView rearms it. Every change is passed down to child fragments that
 * are LazyListeners.
 */
package com.jalberen.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalberen.inf.LazyListener;

import java.util.List;

/**
 * Fragment 的可见性：第一次对用户可见时回调 onLazyInitView，之后每次可见、不可见回调
 * onSupportVisible、onSupportInvisible。可见指已 resume、未隐藏、userVisibleHint 为 true 且父 Fragment 可见。
 * 只对实现了 LazyListener 且 isSupportLazy 的 Fragment 生效。
 */
public class VisibleDelegate {

    private final Fragment mFragment;
    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private Bundle mSaveInstanceState;

    public VisibleDelegate(Fragment fragment) {
        mFragment = fragment;
    }

    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSaveInstanceState = savedInstanceState;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // The isResumed guard leaves the first dispatch to onResume when the activity is created
        // before the fragment resumes; if both run, the second call finds the state unchanged and
        // does nothing.
        if (mFragment.isResumed()) {
            dispatchVisible(isFragmentVisible());
        }
    }

    public void onResume() {
        dispatchVisible(isFragmentVisible());
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (mFragment.isResumed()) {
            dispatchVisible(isFragmentVisible());
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mFragment.isResumed()) {
            dispatchVisible(isFragmentVisible());
        }
    }

    public void onDestroyView() {
        // Resetting both flags means the next view gets onLazyInitView again, and its first
        // onResume counts as a change to visible.
        mIsFirstVisible = true;
        mIsSupportVisible = false;
    }

    private boolean isFragmentVisible() {
        Fragment parent = mFragment.getParentFragment();
        boolean parentVisible = parent == null || (parent.isVisible() && parent.getUserVisibleHint());
        return mFragment.isResumed() && !mFragment.isHidden() && mFragment.getUserVisibleHint() && parentVisible;
    }

    private void dispatchVisible(boolean visible) {
        // When the fragment is not a lazy LazyListener, mIsSupportVisible is never updated, so
        // isSupportVisible stays false.
        if (visible == mIsSupportVisible || !(mFragment instanceof LazyListener)) {
            return;
        }
        LazyListener listener = (LazyListener) mFragment;
        if (!listener.isSupportLazy()) {
            return;
        }
        // The state is set before the callbacks run, so a re-entrant dispatch from inside a
        // callback sees the new value and returns early.
        mIsSupportVisible = visible;
        if (visible) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                listener.onLazyInitView(mSaveInstanceState);
            }
            listener.onSupportVisible();
        } else {
            listener.onSupportInvisible();
        }
        // 子 Fragment 随父 Fragment 的可见性变化
        List<Fragment> children = mFragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child instanceof LazyListener) {
                VisibleDelegate delegate = ((LazyListener) child).getDelegate();
                // A child turns visible only if this fragment is now visible and the child's own
                // checks pass. When this fragment turns invisible, every lazy child is sent false.
                delegate.dispatchVisible(visible && delegate.isFragmentVisible());
            }
        }
    }
}
