/*
 * Profile header for another user. It shows name, gender icon, platform, zodiac, city and a
 * circular avatar, plus a follow button and an embedded UserAboutView with count blocks. bindData
 * stores the response, fills the child counts view and the texts, and styles the follow button
 * from the response's isFix flag. A tap on the follow button hands the button and the stored
 * response to the Listener, so the response passed is whatever bindData last stored, or null
 * before any bind.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalberen.R;
import com.jalberen.bean.UserInfoBean;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.inf.SimpleClickListener;

public class TAInfoView extends FrameLayout {
    private TextView mNameTextView;
    private ImageView mSexImageView;
    private TextView mFocusTextView;
    private TextView mPlatformTextView;
    private TextView mConstellationTextView;
    private TextView mLocationTextView;
    private UserAboutView mUserFourAction;
    private ImageView mHeadIv;
    /**
     * Read by the follow-button handler when a tap happens.
     */
    private UserResponse mUserResponse;
    private String mUserId;

    public TAInfoView(@NonNull Context context) {
        this(context,null);
    }

    public TAInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TAInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View taInfoView = inflateLayout(context);
        initViewInternal(taInfoView,context);
        setListener();

    }

    private void initViewInternal(View taInfoView, Context context) {
        // All lookups go through taInfoView directly, so calling addView before them does not
        // affect the results.
        addView(taInfoView);
        mNameTextView = (TextView)taInfoView.findViewById(R.id.name_textView);
        mSexImageView = (ImageView)taInfoView.findViewById(R.id.sex_imageView);
        mFocusTextView = (TextView)taInfoView.findViewById(R.id.tv_focus);
        mPlatformTextView = (TextView)taInfoView.findViewById(R.id.platform_textView);
        mConstellationTextView = (TextView)taInfoView.findViewById(R.id.constellation_textView);
        mLocationTextView = (TextView)taInfoView.findViewById(R.id.location_textView);
        mUserFourAction = (UserAboutView)taInfoView.findViewById(R.id.tv_user_four_data);
        mHeadIv = (ImageView) taInfoView.findViewById(R.id.iv_head);
    }


    /**
     * Gives callers the embedded counts view, for example to register its ItemClickListener
     * through setLisener.
     */
    public UserAboutView getUserFourAction() {
        return mUserFourAction;
    }

    private void setListener() {
        // Passes the button itself so the receiver can change its text or style after a follow
        // request.
        mFocusTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    mListener.onFocusClick(mFocusTextView,mUserResponse);
                }
            }
        });
    }


    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.ta_info_head_view, null);
    }

    private Listener mListener;

    public void setCallBackListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Like setmPlatform and setConstellation, an empty value keeps the previous text instead of
     * clearing it.
     */
    public void setName(String name) {
        if (mNameTextView != null) {
            if (!TextUtils.isEmpty(name)) {
                mNameTextView.setText(name);
            }
        }
    }

    public void setmPlatform(String mPlatform) {
        if (mPlatformTextView != null) {
            if (!TextUtils.isEmpty(mPlatform)) {
                mPlatformTextView.setText(mPlatform);
            }
        }
    }

    public void setConstellation(String constellation) {
        if (mConstellationTextView != null) {
            if (!TextUtils.isEmpty(constellation)) {
                mConstellationTextView.setText(constellation);
            }
        }
    }

    /**
     * Unlike the other setters, an empty city hides the location view, and a non-empty city shows
     * it again.
     */
    public void setLocation(String location) {
        if (mLocationTextView != null && !TextUtils.isEmpty(location)) {
            mLocationTextView.setVisibility(VISIBLE);
            mLocationTextView.setText(location);
        }else {
            mLocationTextView.setVisibility(GONE);
        }
    }


    /**
     * The counts, texts, avatar and gender icon are filled only when myInfo is present, but the
     * follow button is styled whenever the response is non-null. Gender "1" shows the male icon
     * and "2" the female icon; any other value leaves the current icon. If isFix is true the
     * button reads unfollow in grey, and if it is false it reads follow in green.
     */
    public void bindData(UserResponse userResponse, String userId) {
        mUserResponse = userResponse;
        mUserId = userId;
        if (userResponse != null) {
            UserInfoBean userInfoBean = userResponse.myInfo;
            if (userInfoBean != null) {
                mUserFourAction.bindData(userInfoBean);
                setName(userInfoBean.name);
                setConstellation(userInfoBean.zodiac);
                setmPlatform(userInfoBean.platformName);
                setLocation(userInfoBean.cityName);
                // The default head icon serves as both the placeholder and the error image, and
                // the result is circle-cropped.
                Glide.with(getContext()).load(userInfoBean.photoUrl)
                        .error(R.mipmap.default_head_icon).placeholder(R.mipmap.default_head_icon)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHeadIv);
                if (userInfoBean.gender.equals("1")) {
                    mSexImageView.setImageResource(R.mipmap.sex_man);
                }else if (userInfoBean.gender.equals("2")) {
                    mSexImageView.setImageResource(R.mipmap.sex_woman);
                }
            }
            boolean isFix = userResponse.isFix;
            if (isFix) {
                mFocusTextView.setText("取消关注");
                mFocusTextView.setBackgroundResource(R.drawable.focus_item_btn_selected_bg);
                mFocusTextView.setTextColor(getContext().getResources().getColor(R.color.color_999999));
            }else {
                mFocusTextView.setText("关注");
                mFocusTextView.setBackgroundResource(R.drawable.focus_item_btn_bg);
                mFocusTextView.setTextColor(getContext().getResources().getColor(R.color.color_00BE06));
            }

        }
    }

    /**
     * userResponse is the value last passed to bindData, and may be null.
     */
    public interface Listener {
        void onFocusClick(TextView focusTextView, UserResponse userResponse);
    }
}
