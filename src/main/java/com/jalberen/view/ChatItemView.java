/*
 * Inflates user_about_view_layout into itself and keeps references to four count TextViews from
 * that layout. The one- and two-argument constructors chain to the three-argument one, so
 * inflation and lookup happen once per instance.
 */
package com.jalberen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalberen.R;

public class ChatItemView extends FrameLayout {

    private TextView mTvUserFanCount;
    private TextView mTvUserFocusCount;
    private TextView mTvUserGetgoodCount;
    private TextView mTvUserGuestCount;


    public ChatItemView(Context context) {
        this(context, null);
    }
    public ChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = this.inflateLayout(context);
        initViewInternal(view, context);

    }

    /**
     * Subclasses may supply another layout, but it must contain the four ids looked up in
     * initViewInternal.
     */
    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.user_about_view_layout, null);
    }

    private void initViewInternal(View view,Context context) {
        mTvUserFanCount = (TextView) view.findViewById(R.id.tv_user_fan_count);
        mTvUserFocusCount = (TextView) view.findViewById(R.id.tv_user_focus_count);
        mTvUserGetgoodCount = (TextView) view.findViewById(R.id.tv_user_getgood_count);
        mTvUserGuestCount = (TextView) view.findViewById(R.id.tv_user_guest_count);
        // Added after the lookups; the view was inflated with a null parent, so its root XML
        // layout attributes are not applied.
        addView(view);
    }

    public void bindData() {

    }
}
