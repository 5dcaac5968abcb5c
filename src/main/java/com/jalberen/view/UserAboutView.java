/*
 * Row of four count blocks filled from a UserInfoBean: fans, following, likes received and
 * visitors. A tap on a block reports its fixed index to an ItemClickListener. Construction
 * inflates the layout, looks up the four count texts and four block containers, wires the handlers
 * and attaches the tree.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.bean.UserInfoBean;
import com.jalberen.inf.SimpleClickListener;

public class UserAboutView extends FrameLayout {
    private TextView mTvUserFanCount;
    private TextView mTvUserFocusCount;
    private TextView mTvUserGetgoodCount;
    private TextView mTvUserGuestCount;
    private LinearLayout mLlFans;
    private ItemClickListener mListener;
    private LinearLayout mLlFocus;
    private LinearLayout mLlGood;
    private LinearLayout mLlGuest;

    public UserAboutView(@NonNull Context context) {
        this(context,null);
    }

    public UserAboutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserAboutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View headView = inflateLayout(context);
        initViewInternal(headView,context);
    }

    /**
     * Both the count texts and the clickable containers come from the inflated tree. setListener
     * needs the containers, so it runs after these lookups.
     */
    private void initViewInternal(View headView, Context context) {
        mTvUserFanCount = (TextView) headView.findViewById(R.id.tv_user_fan_count);
        mTvUserFocusCount = (TextView) headView.findViewById(R.id.tv_user_focus_count);
        mTvUserGetgoodCount = (TextView) headView.findViewById(R.id.tv_user_getgood_count);
        mTvUserGuestCount = (TextView) headView.findViewById(R.id.tv_user_guest_count);
        mLlFans = (LinearLayout) headView.findViewById(R.id.ll_fans);
        mLlFocus = (LinearLayout) headView.findViewById(R.id.ll_focus);
        mLlGood = (LinearLayout) headView.findViewById(R.id.ll_good);
        mLlGuest = (LinearLayout) headView.findViewById(R.id.ll_guest);

        setListener();
        addView(headView);
    }

    /**
     * Each handler checks mListener when the tap happens. Taps made before setLisener, or while
     * the listener is null, do nothing.
     */
    private void setListener() {
        mLlFans.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    //0粉丝   1为关注   2获赞  3来访
                    mListener.onItemClick(0);
                }
            }
        });

        mLlFocus.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    //0粉丝   1为关注   2获赞  3来访
                    mListener.onItemClick(1);
                }
            }
        });
        mLlGood.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    //0粉丝   1为关注   2获赞  3来访
                    mListener.onItemClick(2);
                }
            }
        });
        mLlGuest.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    //0粉丝   1为关注   2获赞  3来访
                    mListener.onItemClick(3);
                }
            }
        });
    }

    /**
     * A null bean leaves the counts unchanged. Each count field is passed to setText as it stands,
     * with no formatting applied here.
     */
    public void bindData(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            mTvUserFanCount.setText(userInfoBean.fans);
            mTvUserFocusCount.setText(userInfoBean.focous);
            mTvUserGetgoodCount.setText(userInfoBean.zan);
            mTvUserGuestCount.setText(userInfoBean.visit);
        }
    }

    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.user_about_view_layout, null);
    }

    /**
     * Replaces any earlier listener; null disables the callbacks.
     */
    public void setLisener(ItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * index is always one of 0 to 3, fixed per block by setListener.
     */
    public interface ItemClickListener{
        void onItemClick(int index);
    }
}
