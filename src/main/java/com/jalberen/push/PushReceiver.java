/*
 * Broadcast receiver for push actions. For the click action it routes the PushInfo extra according
 * to how many activities ActivityCollector records. With none, SplashActivity gets the message;
 * with only the splash screen, splash is started again with it; otherwise jumpType picks the
 * target directly. The receive action does nothing. Because it has a receiver Context rather than
 * an activity, the browser intent adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.jalberen.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.jalberen.utils.DriverLogUtils;
import com.melvirex.bean.PushInfo;

/**
 * description：自定义接收推送消息广播
 */

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverLogUtils.e("PushReceiver", "PushReceiver");
        String action = intent.getAction();
        // A missing extra ends the method before the action is checked, so neither action does
        // anything without a payload.
        PushInfo pushInfo = intent.getParcelableExtra("com.jalberen.android.PUSH_EXTRA_DATA");
        if (pushInfo == null) {
            return;
        }
        if ("com.jalberen.android.ACTION_PUSH_CLICK".equals(action)) {
            try {
                // A receiver is not an activity, so the count here covers only the app's screens.
                if (ActivityCollector.activities.size() >= 1) {
                    DriverLogUtils.e(TAG, "收到消息, app存活==jumpType=" + pushInfo.getJumpType());
                    // A single registered activity that is SplashActivity means the app is still
                    // starting, so splash is started again with the message.
                    if (ActivityCollector.activities.size() == 1 && ActivityCollector.isActivityExist(SplashActivity.class)) {
                        DriverLogUtils.e(TAG, "splash  正在打开了");
                        // 此时app正在启动中，重新启动一遍splash，目的是由splash跳转到应用主页
                        SplashActivity.start(context, false, pushInfo);
                    } else {
                        DriverLogUtils.e(TAG, "app 已经打开了");
                        if (pushInfo != null) {
                            // The constant is on the left so a null jump type matches nothing;
                            // unknown types open nothing.
                            if ("1".equals(pushInfo.getJumpType())) {
                                // 跳到app首页
                                MainActivity.start(context, 0, false, null);
                            } else if ("2".equals(pushInfo.getJumpType())) {
                                PushInfo.BusinessParams urlParams = pushInfo.getBusinessParams();
                                // Both the feed id and the feed uid must be non-empty, or no
                                // request is made.
                                if (urlParams != null && !TextUtils.isEmpty(urlParams.getFeedId()) && !TextUtils.isEmpty(urlParams.getFeedUid())) {
                                    // 跳到帖子详情
                                    FeedDetailInfoManager.getInstance().feedInfo(false, context, urlParams.getFeedId(), urlParams.getFeedUid(), new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                                        @Override
                                        public void onSuccess(CommonListItemBean commonListItemBean) {
                                            // Uses the receiver's Context and passes false where
                                            // the push activities pass true for the same argument.
                                            PostDetailActivity.start(context, false, false, commonListItemBean);
                                        }

                                        @Override
                                        public void onFeedDelete(int publishStatus) {
                                        }
                                    });
                                }
                            } else if ("3".equals(pushInfo.getJumpType())) {
                                // H5页面打开
                                WebActivity.start(context, false, pushInfo.getJumpUrl());
                            } else if ("4".equals(pushInfo.getJumpType())) {
                                // 外部浏览器打开
                                Uri webpage = Uri.parse(pushInfo.getJumpUrl());
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, webpage);
                                // Starting an activity from a non-activity Context requires
                                // FLAG_ACTIVITY_NEW_TASK; without it the platform rejects the
                                // start.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            } else if ("5".equals(pushInfo.getJumpType())) {
                                // 查看个人资料
                                PushInfo.BusinessParams urlParams = pushInfo.getBusinessParams();
                                if (urlParams != null && !TextUtils.isEmpty(urlParams.getUserId())) {
                                    // The user is fetched first; onBefore and onError do nothing,
                                    // so a failed load opens nothing.
                                    UserInfoManager.getInstance().getUserInfo(urlParams.getUserId(), new UserInfoManager.UserInfoCallBack() {

                                        @Override
                                        public void onSuccess(UserResponse userResponse) {
                                            TAInfoActivity.start(context, false, urlParams.getUserId(), userResponse);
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
                    }


                } else if (ActivityCollector.activities.size() == 0) {
                    // App不存活,跳转到splash,由splash跳转到应用主页
                    DriverLogUtils.e(TAG, "收到消息, action=App不存活,打开splash页面");
                    // Zero registered activities means the app is not running, so splash gets the
                    // message to route once it starts; a negative count is impossible, so this
                    // branch covers every remaining case.
                    SplashActivity.start(context, false, pushInfo);
                }

            } catch (Throwable e) {
                e.printStackTrace();
                // Errors are printed and logged, and onReceive still returns normally.
                DriverLogUtils.e(e, true);
            }
        } else if ("com.jalberen.android.ACTION_PUSH_RECEIVE".equals(action)) {
            // 收到推送消息时不做处理
        }
    }

}
