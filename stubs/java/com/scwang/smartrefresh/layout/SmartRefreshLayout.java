// Stand-in for SmartRefreshLayout of SmartRefreshLayout 1.x (the library is not served by the
// package registries). A layout holding its content (the children given in XML) and a refresh
// header above it. Pulling the content down while it is scrolled to its top moves it and the
// header down; released far enough (the header's height), it starts refreshing: the header stays
// open and the OnRefreshListener is called until finishRefresh(). autoRefresh() does the same
// without a gesture.
// Kept as switches without an effect of their own here: load-more (this stand-in has no load-more
// listener), nested scrolling and over-scroll bounce. Over-scroll drag and pure scroll mode let
// the top edge be dragged elastically without refreshing.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final int mTouchSlop;
    private final int mDefaultHeaderHeight;

    private RefreshHeader mHeader;
    private OnRefreshListener mRefreshListener;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableNestedScroll;
    private boolean mEnableOverScrollBounce;
    private boolean mEnableOverScrollDrag;
    private boolean mEnablePureScrollMode;

    private float mOffset;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // Attributes are ignored. The library reads its srl* XML attributes, such as whether
        // refresh or load-more is enabled.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
    }

    // ---- settings ----

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header != null) {
            View view = header.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
            addView(view, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, height));
            view.setVisibility(mEnablePureScrollMode ? INVISIBLE : VISIBLE);
            view.setTranslationY(mOffset);
            header.onStateChanged(this, mState);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableNestedScroll(boolean enabled) {
        mEnableNestedScroll = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
    }

    public void setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
    }

    /** Only elastic dragging, no refreshing and no header. */
    public void setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        if (mHeader != null) {
            mHeader.getView().setVisibility(enabled ? INVISIBLE : VISIBLE);
        }
    }

    public RefreshState getState() {
        return mState;
    }

    // ---- refreshing ----

    /** As in the library, the refresh starts afterwards (posted), not within this call. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (canRefresh() && mState != RefreshState.Refreshing) {
                    startRefresh();
                }
            }
        });
    }

    /**
     * Goes straight to None and starts closing. The library passes through a finish state and lets
     * the header's onFinish keep it open briefly.
     */
    public void finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.None);
            animateOffsetTo(0);
        }
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mEnablePureScrollMode;
    }

    private boolean canPull() {
        return canRefresh() || mEnableOverScrollDrag || mEnablePureScrollMode;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateOffsetTo(headerHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(this, state);
            }
        }
    }

    private int headerHeight() {
        int height = mHeader != null ? mHeader.getView().getMeasuredHeight() : 0;
        return height > 0 ? height : mDefaultHeaderHeight;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    // ---- the pull gesture ----

    private boolean isHeader(View child) {
        return mHeader != null && child == mHeader.getView();
    }

    /** True when some content view can still scroll towards its top. */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeader(child) && canScrollUp(child)) {
                return true;
            }
        }
        return false;
    }

    private boolean startsDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        return isEnabled() && canPull() && mState != RefreshState.Refreshing
                && dy > mTouchSlop && dy > Math.abs(dx) && !contentCanScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return isEnabled() && canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    // Linear and unbounded: half the finger travel, clamped at zero. The library
                    // damps the pull and caps it at a multiple of the header height.
                    float offset = Math.max(0f, (ev.getY() - mDownY) * DRAG_RATE);
                    setOffset(offset);
                    setState(canRefresh() && offset >= headerHeight()
                            ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else {
                        setState(RefreshState.None);
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The pull is only taken when the content cannot scroll up, so a child asking to keep the
        // gesture does not switch it off here; the request still goes to the parents.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeader(child)) {
                LayoutParams params = child.getLayoutParams();
                int heightSpec = params.height > 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                        LayoutParams.MATCH_PARENT), heightSpec);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every non-header child is laid out at the top as content. The library accepts at most
        // three children (header, content, footer) and throws beyond that.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeader(child)) {
                // Above the top edge: it comes into view as the content is moved down.
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + params.leftMargin;
                int childTop = top + params.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
            child.setTranslationY(mOffset);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
