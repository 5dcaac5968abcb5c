/*
 * Title bar with a centre caption and cancel and confirm buttons. Taps on the buttons are
 * forwarded to a ClickListener. Construction inflates the layout, looks up the three text views,
 * attaches the tree and then wires the two handlers.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.inf.SimpleClickListener;

public class SelectTitleView extends FrameLayout {

    private TextView mCenterDesTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private ClickListener mListener;

    public SelectTitleView(@NonNull Context context) {
        this(context,null);
    }

    public SelectTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
     }

    /**
     * setListener dereferences mCancelTv and mConfirmTv, so it must follow initViewInternal.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View titleView = inflateLayout(context);
        initViewInternal(titleView,context);
        setListener();
    }

    /**
     * Cancel maps to onCancel and confirm maps to onFinish. Both read mListener when the tap
     * happens, so taps before setClickListener, or with a null listener, are ignored.
     */
    private void setListener() {
        mCancelTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mConfirmTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
    }

    /**
     * A null or empty caption keeps the current text, so this method cannot be used to clear the
     * title.
     */
    public void setCenterDes(String centerDes) {
        if (!TextUtils.isEmpty(centerDes)) {
            mCenterDesTv.setText(centerDes);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    private void initViewInternal(View view, Context context) {
        mCenterDesTv = (TextView) view.findViewById(R.id.tv_centen_des);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        addView(view);
    }


    /**
     * A layout from a subclass must provide tv_centen_des, tv_cancel and tv_confirm.
     */
    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.select_title_layout, null);
    }

    public interface ClickListener{
        void onCancel();
        void onFinish();
    }
}
