/*
 * Activity that routes a push message passed in through its intent. start packs a PushInfo into a
 * bundle under "mPushInfo", and onCreate reads it back. onCreate then checks how many activities
 * ActivityCollector records. With others alive, jumpType "1" to "5" opens the target directly, and
 * types "2" and "5" load the post or user first. When this is the only registered activity, the
 * message is handed to SplashActivity. This activity does not call finish itself.
 */
package com.jalberen.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalberen.activity.MainActivity;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.SplashActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.utils.ActivityCollector;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.melvirex.bean.PushInfo;

/**
 * description：空白页
 */

public class BlankActivity extends AppCompatActivity {

    private static final String TAG = "BlankActivity";

    /**
     * The bundle key must match the one onCreate reads; isNewTask is passed unchanged to
     * DriverIntentUtil.redirect.
     */
    public static void start(Context context, PushInfo pushInfo, boolean isNewTask) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("mPushInfo", pushInfo);
        DriverIntentUtil.redirect(context, BlankActivity.class, isNewTask, bundle);
    }

    /**
     * Stays null when the intent carries no extras.
     */
    private PushInfo mPushInfo;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; a later intent delivered to a running instance is not routed, because routing
        // happens only in onCreate using getIntent.
        super.onNewIntent(intent);
        DriverLogUtils.e(TAG, "onNewIntent");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 获得传入的数据
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mPushInfo = bundle.getParcelable("mPushInfo");
            }
            // More than one registered activity is taken to mean the app is already running, so
            // the target opens directly instead of going through the splash screen.
            if (ActivityCollector.activities.size() > 1) {
                DriverLogUtils.e(TAG, "收到消息, app存活==jumpType=" + mPushInfo.getJumpType());
                if (mPushInfo != null) {
                    // The constant is on the left, so a null jump type matches no branch instead
                    // of throwing; an unknown type opens nothing.
                    if ("1".equals(mPushInfo.getJumpType())) {
                        // 跳到app首页
                        MainActivity.start(this, 0, false, null);
                    } else if ("2".equals(mPushInfo.getJumpType())) {
                        PushInfo.BusinessParams urlParams = mPushInfo.getBusinessParams();
                        // Both the feed id and the feed uid must be non-empty; otherwise no
                        // request is made and nothing opens.
                        if (urlParams != null && !TextUtils.isEmpty(urlParams.getFeedId()) && !TextUtils.isEmpty(urlParams.getFeedUid())) {
                            // 跳到帖子详情
                            FeedDetailInfoManager.getInstance().feedInfo(false, this, urlParams.getFeedId(), urlParams.getFeedUid(), new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                                @Override
                                public void onSuccess(CommonListItemBean commonListItemBean) {
                                    // The post screen opens only once the feed loads; onFeedDelete
                                    // opens nothing.
                                    PostDetailActivity.start(BlankActivity.this, true, false, commonListItemBean);
                                }

                                @Override
                                public void onFeedDelete(int publishStatus) {
                                }
                            });
                        }
                    } else if ("3".equals(mPushInfo.getJumpType())) {
                        // H5页面打开
                        WebActivity.start(this, false, mPushInfo.getJumpUrl());
                    } else if ("4".equals(mPushInfo.getJumpType())) {
                        // 外部浏览器打开
                        Uri webpage = Uri.parse(mPushInfo.getJumpUrl());
                        // Started from this activity's own context, so no new-task flag is added.
                        startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                    } else if ("5".equals(mPushInfo.getJumpType())) {
                        // 查看个人资料
                        PushInfo.BusinessParams urlParams = mPushInfo.getBusinessParams();
                        if (urlParams != null && !TextUtils.isEmpty(urlParams.getUserId())) {
                            // The user is fetched first, and the same user id goes to
                            // TAInfoActivity; onBefore and onError do nothing.
                            UserInfoManager.getInstance().getUserInfo(urlParams.getUserId(), new UserInfoManager.UserInfoCallBack() {

                                @Override
                                public void onSuccess(UserResponse userResponse) {
                                    TAInfoActivity.start(BlankActivity.this, false, urlParams.getUserId(), userResponse);
                                }

                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public void onError(String message) {

                                }
                            });
                        }
                    }
                }
            } else if (ActivityCollector.activities.size() == 1 && ActivityCollector.isActivityExist(BlankActivity.class)) {
                // App不存活,跳转到splash,由splash跳转到应用主页
                DriverLogUtils.e(TAG, "收到消息, action=App不存活,打开splash页面");
                // Reached only when the sole registered activity is this one, a cold start; the
                // message is forwarded so the splash screen can route it later. Any other count,
                // such as zero, opens nothing.
                SplashActivity.start(this, true, mPushInfo);
            }
        } catch (Throwable e) {
            // Any error in routing is printed and logged through DriverLogUtils, and the activity
            // stays open.
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
