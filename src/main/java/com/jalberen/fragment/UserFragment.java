/*
 * Shows the current user's profile header and a set of rows, each of which opens another screen.
 * initContentView first looks up the views, then attaches click listeners. The profile is fetched
 * each time the page becomes visible. A successful reply fills the header views and keeps the
 * returned info in mUserInfo, which the header click later passes to the editor screen. Lazy init
 * does nothing, because all loading happens on visibility.
 */
package com.jalberen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalberen.R;
import com.jalberen.activity.AboutUsActivity;
import com.jalberen.activity.EditorInfoActivity;
import com.jalberen.activity.FeedbackActivity;
import com.jalberen.activity.MyFansActivity;
import com.jalberen.activity.MyFocusPersonActivity;
import com.jalberen.activity.MyFocusQuanActivity;
import com.jalberen.activity.MyGoodActivity;
import com.jalberen.activity.MyGuestAtivity;
import com.jalberen.activity.MyPushActivity;
import com.jalberen.activity.MyStoreActivity;
import com.jalberen.activity.MyStoreRadioActivity;
import com.jalberen.activity.ReceiveGoodActivity;
import com.jalberen.activity.SettingActivity;
import com.jalberen.bean.UserInfoBean;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.base.BaseFragment;
import com.jalberen.inf.LazyListener;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.utils.CommonUtils;
import com.jalberen.view.UserAboutView;
import com.jalberen.view.VisibleDelegate;

public class UserFragment extends BaseFragment implements LazyListener {
    private RelativeLayout mHeadLayout;
    private ImageView mHeadIv;
    private TextView mNameTv;
    private ImageView mSexIv;
    private TextView mDriverNoTv;
    private UserAboutView mUserFourData;
    private RelativeLayout mRlStore;
    private RelativeLayout mRlGood;
    private RelativeLayout mRlPush;
    private RelativeLayout mRlQuan;
    private RelativeLayout mRlRadio;
    private RelativeLayout mRlFeed;
    private RelativeLayout mRlAboutWe;
    private ImageView mSettingIv;
    /**
     * Last profile received; it stays null until the first successful fetch and is replaced on
     * every later success.
     */
    private UserInfoBean mUserInfo;

    public UserFragment() {
    }

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState, LayoutInflater inflater) {
        initView(rootView, savedInstanceState);
        setListener();
    }


    @Override
    public boolean isSupportLazy() {
        return true;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
        // Refetches on every visibility, so edits made in a screen opened from here show up when
        // the user comes back.
        getUserInfo();
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public VisibleDelegate getDelegate() {
        return getVisibleDelegate();
    }

    /**
     * Each row or icon opens one screen, passing mContext and false; the four-item view is handled
     * by position at the end.
     */
    private void setListener() {
        mHeadLayout.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                // Passes mUserInfo as currently held, which is null if no fetch has succeeded yet.
                EditorInfoActivity.start(mContext, false, mUserInfo);
            }
        });
        mRlStore.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                MyStoreActivity.start(mContext, false);
            }
        });

        mRlGood.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                MyGoodActivity.start(mContext, false);
            }
        });
        mRlPush.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                MyPushActivity.start(mContext, false);
            }
        });
        mRlQuan.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                MyFocusQuanActivity.start(mContext, false);
            }
        });
        mRlRadio.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                MyStoreRadioActivity.start(mContext, false);
            }
        });
        mRlFeed.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                FeedbackActivity.start(mContext, false);
            }
        });
        mRlAboutWe.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                AboutUsActivity.start(mContext, false);
            }
        });
        mSettingIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                SettingActivity.start(mContext, false);
            }
        });
        mUserFourData.setLisener(new UserAboutView.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions 0 to 3 open fans, followed people, received likes and guests; any
                // other position does nothing.
                switch (pos) {
                    case 0:
                        MyFansActivity.start(mContext, false);
                        break;
                    case 1:
                        MyFocusPersonActivity.start(mContext, false);
                        break;
                    case 2:
                        ReceiveGoodActivity.start(mContext, false);
                        break;
                    case 3:
                        MyGuestAtivity.start(mContext, false);
                        break;
                }
            }
        });
    }

    private void initView(View rootView, Bundle savedInstanceState) {
        // Only looks up views; no data is shown until getUserInfo gets a reply.
        mHeadLayout = rootView.findViewById(R.id.rl_head_layout);
        mHeadIv = rootView.findViewById(R.id.driver_user_center_head_imageView);
        mNameTv = rootView.findViewById(R.id.tv_name);
        mDriverNoTv = rootView.findViewById(R.id.tv_driver_car_no);
        mUserFourData = rootView.findViewById(R.id.tv_user_four_data);
        mRlStore = rootView.findViewById(R.id.rl_store);
        mRlGood = rootView.findViewById(R.id.rl_good);
        mRlPush = rootView.findViewById(R.id.rl_push);
        mRlQuan = rootView.findViewById(R.id.rl_quan);
        mRlRadio = rootView.findViewById(R.id.rl_radio);
        mRlFeed = rootView.findViewById(R.id.rl_feed);
        mRlAboutWe = rootView.findViewById(R.id.rl_about_we);
        mSettingIv = rootView.findViewById(R.id.iv_setting);
        mSexIv = rootView.findViewById(R.id.iv_sex);

    }

    //获取用户信息
    private void getUserInfo() {
        // Requests the profile for the id from CommonUtils.getUserId(); the views are updated only
        // inside the success callback.
        UserInfoManager.getInstance().getUserInfo(CommonUtils.getUserId()
                , new UserInfoManager.SimpleUserInfoCallBack() {
                    @Override
                    public void onSuccess(UserResponse response) {
                        // Calls the base callback first, then applies the response to this page.
                        super.onSuccess(response);
                        // A null response leaves both mUserInfo and the views unchanged.
                        if (response != null) {
                            mUserInfo = response.myInfo;
                            loadImage(mHeadIv, mUserInfo.photoUrl);
                            mNameTv.setText(mUserInfo.name);
                            mDriverNoTv.setText(mUserInfo.platformName);
                            mUserFourData.bindData(mUserInfo);
                            // Gender "1" shows the male icon and "2" the female icon; any other
                            // value leaves the icon as it was.
                            if (mUserInfo.gender.equals("1")) {
                                mSexIv.setImageResource(R.mipmap.sex_man);

                            } else if (mUserInfo.gender.equals("2")) {
                                mSexIv.setImageResource(R.mipmap.sex_woman);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the avatar cropped to a circle, showing the default head icon while loading and again
     * if loading fails.
     */
    private void loadImage(ImageView ivView, String url) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.default_head_icon)
                .error(R.mipmap.default_head_icon)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivView);
    }
}
