/*
 * Handles a notification click that arrives as the intent's data URI. onCreate takes the JSON
 * object text out of the URI and fills a PushInfo, and fields mirroring it, from the known keys.
 * It then routes by how many activities ActivityCollector holds. If only the splash screen is
 * alive alongside this activity, or this is the only activity, the message goes to SplashActivity;
 * otherwise jumpType picks the target directly. finish is called at the end of onCreate on every
 * path, including after an error.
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
import com.google.gson.Gson;
import com.melvirex.bean.PushInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：华为通知栏点击 跳转
 */

public class HuaWeiPushCustomerActivity extends AppCompatActivity {

    private static final String TAG = "HuaWeiPushCustomerActivity";

    /**
     * The bundle is empty, so this start supplies no push data of its own.
     */
    public static void start(Context context, boolean isNewTask) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, HuaWeiPushCustomerActivity.class, isNewTask, bundle);
    }

    /**
     * Parsed from the "businessParams" key; stays null when the key is missing or its value is
     * empty or "{}".
     */
    private PushInfo.BusinessParams mBusinessParams;
    private Uri mUri;
    private Bundle mBundle;
    private String extraMsg;
    private String mTitle;
    private String mContent;
    /**
     * Null when the payload has no "jumpType", in which case no direct-routing branch matches.
     */
    private String mJumpType;
    private String mJumpUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mUri = getIntent().getData();
            // A missing or empty URI skips all routing, and the activity just finishes.
            if (mUri != null && !TextUtils.isEmpty(mUri.toString())) {
                PushInfo mPushInfo = new PushInfo();
                String string = mUri.toString();
                DriverLogUtils.e("NotificationReceiver", "string====" + string);
                // Keeps everything from the first "{" through the last "}", so nested objects
                // survive; for "x?d={"a":{"b":1}}" the substring is {"a":{"b":1}}. With no braces,
                // i is -1 and substring throws, which the outer catch handles.
                int i = string.indexOf("{");
                int j = string.lastIndexOf("}") + 1;
                String subStr = string.substring(i, j);
                DriverLogUtils.e("NotificationReceiver", "subStr====" + subStr);
                try {
                    // A JSON error is only printed; routing still runs with whatever fields were
                    // set before the failure.
                    JSONObject jsonObject = new JSONObject(subStr);
                    if (jsonObject.has("businessParams")) {
                        // The nested value is read back as text, which Gson then maps onto
                        // BusinessParams.
                        String businessParams = jsonObject.getString("businessParams");
                        // An empty object is skipped, so mBusinessParams stays null rather than
                        // becoming an instance with no values.
                        if (!TextUtils.isEmpty(businessParams) && !"{}".equals(businessParams)) {
                            mBusinessParams = new Gson().fromJson(businessParams, PushInfo.BusinessParams.class);
                            mPushInfo.setBusinessParams(mBusinessParams);
                        }
                    }
                    if (jsonObject.has("title")) {
                        mTitle = jsonObject.getString("title");
                        mPushInfo.setTitle(mTitle);
                    }
                    if (jsonObject.has("content")) {
                        mContent = jsonObject.getString("content");
                        mPushInfo.setContent(mContent);
                    }
                    if (jsonObject.has("jumpUrl")) {
                        mJumpUrl = jsonObject.getString("jumpUrl");
                        mPushInfo.setJumpUrl(mJumpUrl);
                    }
                    if (jsonObject.has("jumpType")) {
                        mJumpType = jsonObject.getString("jumpType");
                        mPushInfo.setJumpType(mJumpType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The count includes this activity, so more than one means something else is
                // already open.
                if (ActivityCollector.activities.size() > 1) {
                    // Exactly two with SplashActivity present means the splash screen plus this
                    // activity, so the app is still starting and the message is sent to splash.
                    // Two with MainActivity instead falls through to direct routing.
                    if (ActivityCollector.activities.size() == 2 && ActivityCollector.isActivityExist(SplashActivity.class)) {
                        DriverLogUtils.e(TAG, "splash  正在打开了");
                        SplashActivity.start(this, true, mPushInfo);
                    } else {
                        DriverLogUtils.e(TAG, "app 已经打开了");
                        // The constant is on the left so a null mJumpType matches nothing; an
                        // unrecognized type opens nothing.
                        if ("1".equals(mJumpType)) {
                            // 跳到app首页
                            MainActivity.start(this, 0, true, null);
                        } else if ("2".equals(mJumpType)) {
                            // Both the feed id and the feed uid are required; without them no
                            // request is made and nothing opens.
                            if (mBusinessParams != null && !TextUtils.isEmpty(mBusinessParams.getFeedId()) && !TextUtils.isEmpty(mBusinessParams.getFeedUid())) {
                                // 跳到帖子详情
                                FeedDetailInfoManager.getInstance().feedInfo(false, this, mBusinessParams.getFeedId(), mBusinessParams.getFeedUid(), new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                                    @Override
                                    public void onSuccess(CommonListItemBean commonListItemBean) {
                                        // The post screen opens only after the feed loads;
                                        // onFeedDelete opens nothing.
                                        PostDetailActivity.start(HuaWeiPushCustomerActivity.this, true, false, commonListItemBean);
                                    }

                                    @Override
                                    public void onFeedDelete(int publishStatus) {
                                    }
                                });
                            }
                        } else if ("3".equals(mJumpType)) {
                            // H5页面打开
                            WebActivity.start(this, true, mJumpUrl);
                        } else if ("4".equals(mJumpType)) {
                            // 外部浏览器打开
                            Uri webpage = Uri.parse(mJumpUrl);
                            // Started from this activity, so no new-task flag is needed.
                            startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                        } else if ("5".equals(mJumpType)) {
                            // 查看个人资料
                            if (mBusinessParams != null && !TextUtils.isEmpty(mBusinessParams.getUserId())) {
                                // The user is loaded first; onBefore and onError do nothing, so a
                                // failed load opens nothing.
                                UserInfoManager.getInstance().getUserInfo(mBusinessParams.getUserId(), new UserInfoManager.UserInfoCallBack() {

                                    @Override
                                    public void onSuccess(UserResponse userResponse) {
                                        // Reads the field again when the callback runs; this class
                                        // assigns it only during parsing.
                                        TAInfoActivity.start(HuaWeiPushCustomerActivity.this, true, mBusinessParams.getUserId(), userResponse);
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
                } else if (ActivityCollector.activities.size() == 1 && ActivityCollector.isActivityExist(HuaWeiPushCustomerActivity.class)) {
                    // The sole registered activity is this one, so the app was not running; splash
                    // receives the parsed message. A count of one belonging to another activity,
                    // or zero, opens nothing.
                    DriverLogUtils.e(TAG, "app 没有打开");
                    SplashActivity.start(this, true, mPushInfo);
                }
            }
        } catch (Throwable e) {
            // Catches everything, including a failed substring on a URI without braces, so
            // execution still reaches finish.
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
        // Runs on every path, so this activity closes even while the requests for types "2" and
        // "5" may still be pending.
        finish();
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
