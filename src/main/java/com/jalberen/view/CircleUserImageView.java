/*
 * An ImageView that shows a user's round avatar and, when tapped, fetches that user's info and
 * opens their profile page. setUserInfo stores the user id and starts the image load, and the
 * click handler reads that id, so a view without an id ignores taps. The page opens only when
 * UserInfoManager reports success; errors are dropped without feedback.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jalberen.R;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.utils.Glide.GlideEngine;

/**
 * 圆形用户头像，点击打开该用户的主页
 */
public class CircleUserImageView extends AppCompatImageView {

    private String mUserId;

    public CircleUserImageView(Context context) {
        this(context, null);
    }

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the default avatar until setUserInfo loads a picture.
        setImageResource(R.mipmap.default_head_icon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mUserId)) {
                    // 主页要用户信息，和其他入口一样先取再打开
                    final String userId = mUserId;
                    UserInfoManager.getInstance().getUserInfo(userId, new UserInfoManager.UserInfoCallBack() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onSuccess(UserResponse userResponse) {
                            TAInfoActivity.start(getContext(), false, userId, userResponse);
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
                }
            }
        });
    }

    public void setUserInfo(String photoUrl, String userId) {
        setUserInfo(getContext(), photoUrl, userId);
    }

    public void setUserInfo(Context context, String photoUrl, String userId) {
        mUserId = userId;
        // Glide.with(context) ties the request to the lifecycle of the context passed in.
        GlideEngine.getInstance().loadCircle(context, photoUrl, this);
    }
}
