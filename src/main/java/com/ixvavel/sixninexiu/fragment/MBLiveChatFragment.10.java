package com.ixvavel.sixninexiu.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.FringeAdapterHelper;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener,
        ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {


    private ViewStub lockChatLvStub;
    private boolean isLock;
    private View lockView;
    private int unRead;
    private TextView tv_lock;
    private boolean forbidLock;
    private boolean isHidingLockView;
    Handler handler;

    private boolean mIsLandScape;

    public ImageView iv_star_num;
    private MBLivePKManager mbLivePkManage;
    public RoomInfo roomInfo;

    int halfModeChatLvHeight;

    public void switchChatListHeight(boolean fromSwitch, boolean isPkEnd) {
        mScreenModIv.setVisibility(View.GONE);
        if (mPrivateChatIv.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreFunIv.getLayoutParams();
            layoutParams.setMargins(Utils.dip2px(getActivity(), 10), 0, 0, 0);
            mMoreFunIv.setLayoutParams(layoutParams);
        }
        if (getActivity() == null) {
            return;
        }
        // The video is sized at 4:3 of the screen width, e.g. a width of 1080 gives a height of
        // 810.
        int minVideoHeight = 3 * NsApp.getScreenWidth(getActivity()) / 4;
        float bottomViewHeight = getResources().getDimension(R.dimen.mb_live_chat_height);
        int screenHeight = NsApp.getScreenHeight(getActivity());
        ViewGroup.LayoutParams lp = mChatListLv.getLayoutParams();
        MBLiveRoomActivity ctx = (MBLiveRoomActivity) getActivity();
        int videoViewYPos = ctx.getVideoViewYPos();
        if (fromSwitch) {
            // Coming from a mode switch, the list takes a third of the screen, e.g. 640 px on a
            // 1920 px screen, and the cached half-mode height is not used.
            lp.height = screenHeight / 3;
            if (roomType == 6) {
                mScreenModIv.setVisibility(View.GONE);
            }
            Log.e("RRRRRR", "switchChatListHeight lp.height" + lp.height + " pkstatus ==" + getPKStatus());
        } else if (ctx != null) {

            // The half-mode height is computed only while it is below 1; once set, later calls
            // reuse it instead of measuring the footer again.
            if (halfModeChatLvHeight < 1) {
                float topMargin = getResources().getDimension(R.dimen.mb_live_chat_margin_top);
                Log.e("RRRRRR", "switchChatListHeight videoYpos" + videoViewYPos);
                // With a known video top, the list fills the gap between the video's bottom edge
                // and the footer's on-screen top, less 5dp.
                if (videoViewYPos > 1) {
                    int loc[] = new int[2];
                    mFooterLayout.getLocationOnScreen(loc);
                    // Room types 18 and 19 add 120 px instead of subtracting the top margin, so
                    // their list reaches further up than other room types.
                    if (roomType == 18 || roomType == 19) {
                        halfModeChatLvHeight = (loc[1] - minVideoHeight - videoViewYPos + 120) - Utils.dip2px(getActivity(), 5);

                    } else {
                        halfModeChatLvHeight = (int) (loc[1] - minVideoHeight - videoViewYPos - topMargin) - Utils.dip2px(getActivity(), 5);
                        Log.e("RRRRRR", "switchChatListHeight halfModeChatLvHeight" + halfModeChatLvHeight);

                    }
                } else {
                    // Without a video position, the height is rebuilt from the video margin, the
                    // video height, the top margin and the footer. On a notch screen the status
                    // bar is also subtracted, since the screen height then includes it.
                    lp.height = (int) (getResources().getDimension(R.dimen.mb_live_video_margin_top) + minVideoHeight + topMargin + mFooterLayout.getHeight());
                    int diff = 0;
                    if (FringeAdapterHelper.hasNotchScreen(getActivity())) {
                        diff = NsApp.getStatusBarHeight(NsApp.applicationContext);
                    }
                    halfModeChatLvHeight = UIUtils.getScreenHeight(getActivity()) - lp.height - diff - Utils.dip2px(getActivity(), 5);
                }
            }

            if (roomType == 6) {
                mScreenModIv.setVisibility(View.GONE);
                // A zero video position or video height means nothing has been measured yet, so
                // the cached half-mode height is used instead.
                if (videoViewYPos == 0 || minVideoHeight == 0) {
                    lp.height = (int) (halfModeChatLvHeight - (bottomViewHeight / 1.8f));

                } else {
                    lp.height = screenHeight - videoViewYPos - minVideoHeight - mFooterLayout.getHeight() - Utils.dip2px(getActivity(), 20);
                }
            } else {
                lp.height = halfModeChatLvHeight - Utils.dip2px(getActivity(), 5);
            }
            // The PK-end height is applied last, so it overrides the height chosen by room type.
            if (isPkEnd) {
                lp.height = (int) (halfModeChatLvHeight - (bottomViewHeight / 1.8f));
            }

        }
        mChatListLv.setLayoutParams(lp);

    }




    private MBContentFloatManager mContentFltManager;
    private boolean isFloatViewShowing = false;
    public AnchorInfo anchorInfo;

    public void showSong() {
        isFloatViewShowing = true;
        // The float manager is created once, on first use, and reused by every float; the
        // landscape flag is applied only at that creation.
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(1, null);

    }
    public void fetchAnchorInfo(final String rid, final boolean isRefresh) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        NSAsyncHttpClient asyncClient = NSAsyncHttpClient.getInstance();
        asyncClient.setURLEncodingEnabled(false);
        String url = "http://api.liveshow.example/v2/room_userlist/getAnchorInfo";
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        asyncClient.get(url, params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, DynamicAnchorInfo response) {
                // Only a non-null response with code 200 and data is kept; anything else,
                // including JSON that parseResponse turned into null, is dropped without a
                // message.
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                } else {
                    anchorInfo = response.getData();
                    // The guard list float opens only on refresh; otherwise the anchor info is
                    // just stored.
                    if (isRefresh) {
                        showGuardList((ArrayList<GuardEntity>)anchorInfo.getGuardList());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
                    DynamicAnchorInfo response) {
                throwable.printStackTrace();
            }

            @Override
            protected DynamicAnchorInfo parseResponse(String rawJson, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DynamicAnchorInfo response = null;
                try {
                    response = gson.fromJson(rawJson, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    response = null;
                }
                return response;
            }
        });

    }

    public void resetAnchorInfo(final String rid) {
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        NSAsyncHttpClient asyncClient = NSAsyncHttpClient.getInstance();
        asyncClient.setURLEncodingEnabled(false);
        String url = "http://api.liveshow.example/v2/room_userlist/getAnchorInfo";
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        asyncClient.get(url, params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, final DynamicAnchorInfo response) {
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    // Room and head views are updated on the UI thread, because the response may
                    // arrive on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            anchorInfo = response.getData();

                            roomInfo.getVoiceMicInfo().setMicNickname(response.getData().getNickname());
                            roomInfo.getVoiceMicInfo().setIsFollow(response.getData().getIsfollow());
                            // The uid and the requested rid must be decimal integers;
                            // Integer.parseInt throws NumberFormatException otherwise.
                            roomInfo.getVoiceMicInfo().setMicUid(Integer.parseInt(response.getData().getUid()));
                            roomInfo.getVoiceMicInfo().setMicRid(Integer.parseInt(rid));
                            headManager.setAnchorInfo(roomInfo);
                            anchor.setUid(Integer.parseInt(response.getData().getUid()));
                            addToSendGiftData(anchor);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse,
                                  DynamicAnchorInfo response) {
                throwable.printStackTrace();
            }

            @Override
            protected DynamicAnchorInfo parseResponse(String rawJson, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DynamicAnchorInfo response = null;
                try {
                    response = gson.fromJson(rawJson, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    response = null;
                }
                return response;
            }
        });

    }

    public void showGuardList(ArrayList<GuardEntity> guardList) {
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle args = new Bundle();
        args.putSerializable("guardList", guardList);
        mContentFltManager.showFloat(2, args);
    }
    private void hideBackGroundView() {
        hideView(mDanmuView);
        hideView(ns_groupgiftview);
    }
    private void showBackGroundView() {
        showView(mDanmuView);
        showView(ns_groupgiftview);
    }
    private void hideView(View view) {
        if (UIUtils.isViewVisible(view)) {
            view.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Only an INVISIBLE view is restored, so a view that was GONE stays GONE.
     */
    private void showView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The scale-up set and the scale-down set are started together. Each scales between 1.0 and
     * 1.8 and moves by 12dp; the up set lasts 100 ms and the down set 300 ms.
     */
    private void sendStarAnima() {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(iv_star_num, "scaleX", 1.0f, 1.8f);
        scaleUpX.setDuration(100);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(iv_star_num, "scaleY", 1.0f, 1.8f);
        scaleUpY.setDuration(100);
        ObjectAnimator transAnima = ObjectAnimator.ofFloat(iv_star_num,"translationY",0,Utils.dip2px(getActivity(),-12));
        transAnima.setDuration(100);
        AnimatorSet upset = new AnimatorSet();
        upset.play(scaleUpX).with(scaleUpY).with(transAnima);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(iv_star_num, "scaleX", 1.8f, 1.0f);
        scaleDownX.setDuration(300);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(iv_star_num, "scaleY", 1.8f, 1.0f);
        scaleDownY.setDuration(300);
        ObjectAnimator resetAnima = ObjectAnimator.ofFloat(iv_star_num,"translationY",Utils.dip2px(getActivity(),-12),0);
        resetAnima.setDuration(300);
        AnimatorSet downSet = new AnimatorSet();
        downSet.play(scaleDownX).with(scaleDownY).with(resetAnima);

        AnimatorSet set = new AnimatorSet();
        set.play(upset).with(downSet);
        set.start();
    }
    private void showAudienceList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle args = new Bundle();
        args.putSerializable("roomInfo", roomInfo);
        args.putSerializable("anchorInfo", anchorInfo);
        args.putSerializable("roomUserRobot", roomUserRobot);
        mContentFltManager.showFloat(3, args);
    }

    private void showFans() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle args = new Bundle();
        args.putString("rid", roomId);
        mContentFltManager.showFloat(4, args);
    }


    private MBLiveHeadManager headManager;

    // 移除隐身用户
    private void cleanMysteryMen() {
        if (roomUser.size() > 0) {
            for (int i = 0; i < roomUser.size(); i++) {
                UserBase userBase = roomUser.get(i);
                if (userBase.getStealthCard() == 1 || userBase.getStealthState() == 1) {
                    // Step back after a removal so the element that shifted into slot i is also
                    // checked; without it, two stealth users in a row would leave the second one
                    // in the list.
                    roomUser.remove(i);
                    i--;
                }

            }
        }


    }

    /**
     * The room id and type are passed as arguments under the keys "roomId" and "roomType".
     */
    public static MBLiveChatFragment newInstance(String roomId, int roomType) {
        MBLiveChatFragment fragment = new MBLiveChatFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putInt("roomType", roomType);
        fragment.setArguments(args);
        return fragment;
    }

    public void showLockView() {
        if (!isAdded()) {
            NSLog.e("MBLiveChatFragment showLockView getActivity  = " + getActivity());
            return;
        }
        isLock = true;
        // The count starts at 1 for the message that caused the lock.
        unRead = 1;
        if (lockView == null) {
            lockChatLvStub.setLayoutResource(R.layout.ns_mb_lockview_layout);
            lockView = lockChatLvStub.inflate();
            tv_lock = (TextView) lockView.findViewById(R.id.tv_lock);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the hide animation runs, so the hide and the scroll
                    // are not started twice.
                    if (isHidingLockView) {
                        return;
                    }
                    forbidLock = true;
                    hideLockView();
                    handler.sendEmptyMessageDelayed(6, 2000);
                    // Scrolls to the last item, index count - 1.
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                }
            });
        }
        tv_lock.setText(getResources().getString(R.string.unread_msg, "" + unRead));
        lockView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_in);
        lockView.startAnimation(animation);
    }

    public void hideLockView() {
        if (lockView != null && getActivity() != null) {
            // This flag is cleared only when the out-animation ends; until then updateLockView
            // leaves the counter text as it is.
            isHidingLockView = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    lockView.setVisibility(View.GONE);
                    isLock = false;
                    isHidingLockView = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            lockView.startAnimation(animation);
        }
        // The unread count is reset even when the lock view was never inflated.
        unRead = 0;
    }

    public void updateLockView() {
        // The counter is incremented even when the text is not refreshed, so the next refresh
        // shows the full count.
        unRead++;
        if (!Utils.isNotUpdaptable() && !isHidingLockView) {
            if (!isAdded()) {
                NSLog.e("MBLiveChatFragment updateLockView  getActivity  = " + getActivity());
                return;
            }
            if (lockView != null) {
                // Counts above 999 show as "999+".
                if (unRead > 999) {
                    tv_lock.setText(getResources().getString(R.string.unread_msg, "999+"));
                } else {
                    tv_lock.setText(getResources().getString(R.string.unread_msg, "" + unRead));
                }
            }
        }
    }

    public void endAllPkStuff() {
        if (mbLivePkManage != null) {
            mbLivePkManage.handlePkViewOnEnd();
        }
    }


    private String roomId;// 房间id

    private int roomType;
    private ListView mChatListLv;
    private MBChatAdapter mChatAdapter;
    private ImageView mPrivateChatIv;
    private ImageView mMoreFunIv;
    private ImageView mScreenModIv;

    private View mFooterLayout;

    private XCDanmuView mDanmuView;


    private ViewStub mContentFloatStub;

    private List<UserBase> roomUser = new ArrayList<>();


    private UserBase anchor;
    // 房间聊天机器人用户
    private ArrayList<UserBase> roomUserRobot;


    private FrameLayout ns_groupgiftview;





    private ViewStub activity_webview;
    private WebView webView;
    public boolean isWebviewInited = false;
    private boolean webviewIsShowing = false;

    public void showChargeActivityView() {
        HtmlUserInfo info = Utils.makeHtmlInfo(roomId);
        Utils.hiddenKeyBoard(getContext());
        // The stub can be inflated only once, so inflation and sizing run only on the first call.
        // Settings, the client and the JS interface are applied again on every call.
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View view = activity_webview.inflate();
            FrameLayout ns_mbwelfare_pop_interception = (FrameLayout) view.findViewById(R.id.interception_touch);
            webView = (WebView) view.findViewById(R.id.webview_activity);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // The page fills the space below the 4:3 video, less the status bar and 45dp. For
            // example, a 1920 x 1080 screen leaves 1920 - 810 - status bar - 45dp.
            layoutParams.height = NsApp.getScreenHeight(getContext()) - (3 * NsApp.getScreenWidth(getContext())) / 4 -
                    NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            webView.setLayoutParams(layoutParams);
            // A tap on the layer around the page closes the web view.
            ns_mbwelfare_pop_interception.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWebView();
                }
            });
            isWebviewInited = true;
        }
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        if (webView != null) {
            webView.loadUrl("https://www.liveshow.example/activity/activity_2018pk/pay");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (getActivity() != null) {

                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "直播活动");
                        getActivity().startActivity(intent);
                    }
                    return true;
                }
            });
            WebViewInterface jsInterface = new WebViewInterface(getActivity(), info, new WebViewJsCallback(getActivity(), String.valueOf(info.getRid()), 2) {
                @Override
                public void resetWebViewBackground() {
                    // The background is made fully transparent (alpha 0).
                    webView.setBackgroundColor(0x00000000);
                }

                @Override
                public void closeWebViewPage() {
                    hideWebView();
                }

            });

            // Page scripts reach this interface under the name "myFun".
            webView.addJavascriptInterface(jsInterface, "myFun");
        }

        // The visible flag is set before the slide-in animation starts.
        webviewIsShowing = true;
        activity_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        activity_webview.setVisibility(View.VISIBLE);
    }
}
