/*
 * NestedScrollView that reports every scroll offset change to one optional ScrollViewListener,
 * passing the view itself along with the new and previous x and y offsets. Apart from that it
 * behaves exactly like its base class.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class StickyScrollView extends NestedScrollView {
    public interface ScrollViewListener
    {
        void onScrollChanged(StickyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Only one listener is held. Setting a new one replaces the old one, and null stops the
     * notifications.
     */
    private ScrollViewListener scrollViewListener = null;

    public StickyScrollView(Context context)
    {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        // The base class handles the change first, and only then is the listener told the new and
        // old offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null)
        {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
