/*
 * Bottom-gravity dialog for picking a sex code, reported as a String through SexCallBackListener.
 * getInstance stores the current code under "sex", and initData reads it back into mSex and colors
 * the matching option; "1" and "2" are the only codes it recognizes. Tapping an option dismisses
 * and reports that option's code at once, confirm dismisses and reports mSex, and cancel only
 * dismisses.
 */
package com.jalberen.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;

/**
 * description: 设置性别
 */
public class SexDialog extends BaseDialogFragment {
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvMan;
    private TextView mTvWoman;

    /**
     * Set only from the "sex" argument in initData; the option taps pass their own code and leave
     * this field unchanged.
     */
    private String mSex;
    private SexCallBackListener mListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sex;
    }

    @Override
    public void initView(View view) {
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvMan = view.findViewById(R.id.tv_man);
        mTvWoman = view.findViewById(R.id.tv_woman);
    }

    @Override
    protected void setListener() {
        mTvMan.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
                if (mListener != null) {
                    // Passes "1" directly instead of mSex, so this choice is reported without a
                    // confirm tap.
                    mListener.onSelecte("1");
                }
            }
        });
        mTvWoman.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
                if (mListener != null) {
                    mListener.onSelecte("2");
                }

            }
        });
        mTvCancel.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
            }
        });
        mTvConfirm.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
                if (mListener != null) {
                    // Reports the code given to getInstance; for example getInstance("2", l)
                    // followed by confirm calls l.onSelecte("2"), and a null code is passed on as
                    // null.
                    mListener.onSelecte(mSex);
                }
            }
        });
    }

    @Override
    public void initData(View view, Bundle arguments) {
        if (arguments != null) {
            mSex = arguments.getString("sex");
            // "1" gives the first option color_00BE06 and the second color_1A1A1A, and "2" does
            // the reverse; any other code, null included, leaves the colors from the layout.
            if ("1".equals(mSex)) {
                mTvMan.setTextColor(getResources().getColor(R.color.color_00BE06));
                mTvWoman.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            } else if ("2".equals(mSex)) {
                mTvMan.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                mTvWoman.setTextColor(getResources().getColor(R.color.color_00BE06));
            }
        }
    }

    public static SexDialog getInstance(String sex, SexCallBackListener listener) {
        SexDialog sexDialog = new SexDialog();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        sexDialog.setArguments(bundle);
        // The listener lives in a field, not the Bundle, so it belongs to this instance only; with
        // a null listener every tap just dismisses.
        sexDialog.setSexCallBackListener(listener);
        return sexDialog;
    }

    public void setSexCallBackListener(SexCallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    public interface SexCallBackListener {
        void onSelecte(String sex);
    }


}
