package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;
import java.util.Random;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat and overlay layer of a live room. It swaps its whole layout when orientation changes and
 * rebuilds the view-bound helpers lazily against the new views.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface , MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {

    private static final String TAG = MBLiveChatFragment.class.getSimpleName();
    /**
     * 房间信息
     */
    public RoomInfo roomInfo;
    private View rootView;

    private String roomId;

    public boolean isFullScreenMode = false;

    /**
     * True once the activity ViewStub has been inflated. A ViewStub can inflate only once, so this
     * guards the inflate. It is reset after rotation so the stub in the new layout gets inflated.
     */
    public boolean isWebviewInited = false;
    public boolean isTaskWebviewInited = false;
    private boolean webviewIsShowing = false;
    private boolean taskWebviewIsShowing = false;

    public MBLiveFragment mMBLiveFragment;
    private ImageView mScreenModIv;
    private LiveAuditoriumView mViewerListLav;

    /**
     * 麦上权重pop
     */
    protected LiveMoreVoiceAudiencePopup liveMroeVoicePopup;

    private MBContentFloatManager mContentFltManager;
    private ViewStub mContentFloatStub;
    /**
     * 音频逻辑
     */
    protected MBLiveVoiceManeger mbLiveVoiceManeger;
    private MbLiveGiftManager mbLiveGiftManager;
    private ViewStub giftnum_input_stub,activity_webview,task_webview;

    private MBLiveLatelyUserManager mbLatelyUserManager;
    private WebView webView,taskWebview;
    private MBLivePrivateChatManager mbPrivateChatManager;
    public TextView tv_lianmai_content;
    private ViewStub privatechat_stub;
    private ViewStub latelyPrivatechatStub;
    /**
     * 抢沙发
     */
    private MBLiveSofaManager mLiveSofaManager;

    private ImageView mScreenShotIv;
    private ActivityManagerUtils activityManager;
    private boolean canShowBroadCastLayout;
    private boolean qulifyTaskNotify;
    private String screenShotFileName;
    private boolean mIsLandScape;
    private int immortalWaterClike = 0;
    public View iv_firstCharge_novice;
    private AlertDialog immortalWaterDialog;
    /**
     * Receives what=1 from showHeart, once per beat. It must be set before showHeart runs.
     */
    Handler handler;

    /**
     * The login check comes before the click debounce, so a logged-out tap goes to login without
     * using up the debounce window.
     */
    private void showAudienceDialogs(int type){

        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            return;
        }
        if (Utils.isNotClickable()) return;

        // When the popup already exists, its mic count and status are refreshed and the mic list
        // is fetched again before it is reshown. A newly created popup only gets its listeners
        // here.
        if (null != liveMroeVoicePopup && null != mbLiveVoiceManeger) {

            liveMroeVoicePopup.setMicNum(type);
            setLianmaiCancle();
            mbLiveVoiceManeger.getMicListData(roomId, true);
        }

        if (liveMroeVoicePopup == null) {
            closePopupWindow();
            liveMroeVoicePopup = new LiveMoreVoiceAudiencePopup(getContext(), 2, type, roomInfo);
            liveMroeVoicePopup.setRefuseListener(new LiveMoreVoiceAudiencePopup.RefuseListener() {

                @Override
                public <T> void refuseConnect(T userBase) {
                    NSLog.i(TAG, "取消连麦-------L：3390");
                    liveMroeVoicePopup.setLayoutData("取消连麦");
                }
            }).setConnectListener(new LiveMoreVoiceAudiencePopup.ConnectListener() {
                @Override
                public <T> void connect(T userBase) {
                    NSLog.e(TAG, "申请连麦-------L：3397");
                    MyToast.MakeToast(getContext(),getContext().getString(R.string.mb_voice_tips_have_applied_for));
                    liveMroeVoicePopup.setLayoutData("申请连麦");
                    StatisticsUtil.onEvent("67772");
                }
            }).setHangUpListener(new LiveMoreVoiceAudiencePopup.HangUpListener() {
                @Override
                public <T> void hangUp(T userBase) {
                    NSLog.e(TAG, "挂断-------L：3405");
                    liveMroeVoicePopup.setLayoutData("取消连麦");
                }
            }).setVoiceListener(new LiveMoreVoiceAudiencePopup.VoiceListener() {
                @Override
                public <T> void hasVoice(T type) {
                    NSLog.e(TAG, "麦克风-------L：3410");
                }
            })
                    .setContentClickListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setOutsideTouchable(true);
        }
        Utils.fitPopupWindowOverStatusBar(true, liveMroeVoicePopup);
        liveMroeVoicePopup.startAnimation();
        liveMroeVoicePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Runs again after showing so the title and button text match the current request status.
        setLianmaiCancle();
    }

    /**
     * liveMroeVoicePopup must not be null here because it is used without a check. Status 0 and 1
     * update the popup and the button text. Status 2 looks for the user's own entry in the mic
     * list. Any other value only refreshes the title.
     */
    private void setLianmaiCancle() {
        liveMroeVoicePopup.setTvTitleContent();
        NSLog.e("连麦状态", "RoomInfo" + " ---- " + RoomInfo.myRequsetStatus);
        switch (RoomInfo.myRequsetStatus) {
            case 0:
                liveMroeVoicePopup.setLayoutData("取消连麦");
                tv_lianmai_content.setText("申请连麦");
                break;
            case 1:
                liveMroeVoicePopup.setLayoutData("申请连麦");
                tv_lianmai_content.setText("申请连麦");
                break;
            case 2:
                if (mbLiveVoiceManeger == null){
                    return;
                }
                if (mbLiveVoiceManeger.getMoreVioiceBaseAdapter() == null){
                    return;
                }
                // Stops at the first entry whose userId matches the logged-in uid and passes the
                // zero-based index. The log shows index + 1. If nothing matches, the texts stay as
                // they were.
                for (int i = 0; i < mbLiveVoiceManeger.getMoreVioiceBaseAdapter().getCount(); i++) {
                    if (NsApp.mUserBase != null && TextUtils.equals(((MoreVoiceUserInfo) mbLiveVoiceManeger.getMoreVioiceBaseAdapter().getItem(i)).userId, NsApp.mUserBase.getUid() + "")){
                        NSLog.e("你正在连麦", "麦序为" + " ---- " + (i + 1));
                        tv_lianmai_content.setText("连麦中");
                        liveMroeVoicePopup.setLayoutData("挂断");
                        liveMroeVoicePopup.setLianmaiCancle((MoreVoiceUserInfo) mbLiveVoiceManeger.getMoreVioiceBaseAdapter().getItem(i), i);
                        break;
                    }
                }
                break;
        }
    }

    private void closePopupWindow() {
        if (liveMroeVoicePopup != null) {
            liveMroeVoicePopup.security();
        }
    }


    // 送出神仙水
    private void giveImmortaWater(){
        // A dialog that is still open is cancelled before sending.
        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()){
            immortalWaterDialog.cancel();
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGid(2000470);
        giftInfo.setName("神仙水");
        if (mbLiveGiftManager == null) {
            mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub,this);
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            // Counts every send attempt, whether or not the send succeeds.
            immortalWaterClike = immortalWaterClike +1;
        } else {
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike = immortalWaterClike +1;
        }
    }

    private void showTrueLoveFans() {
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this,getActivity().getSupportFragmentManager());
            // The landscape flag is set only when the manager is created. reinitializeView nulls
            // the manager so it is rebuilt with the new orientation after a rotation.
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(5, null);
    }

    private void checkHideScreen() {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.checkHideScreen(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //往这个布局中加入View
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The current root is captured before rootView is replaced. If getView() is null, the new
        // layout is inflated but never attached.
        ViewGroup view = (ViewGroup) getView();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            mIsLandScape = false;
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.VISIBLE);
            }
            reinitializeView(mIsLandScape);
            showFollowTipsLogic();
            switchScreenCheck();
        } else {
            mIsLandScape = true;
            // Landscape hides the viewer list, follow tips and first-charge entry. Portrait shows
            // the viewer list again and restarts the follow-tips logic.
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout_land, null);
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.GONE);
            }
            reinitializeView(mIsLandScape);
            removeFollowTipsMsg();
            firstRecharge(false);
            if (iv_firstCharge_novice != null){
                iv_firstCharge_novice.setVisibility(View.GONE);
            }
            switchScreenCheck();
        }
        if (view != null) {
            view.removeAllViews();
            view.addView(rootView);
        }
    }

    /**
     * Clears the inflate flags and drops view-bound managers so each one is rebuilt against the
     * newly inflated layout, not the detached one.
     */
    private void reinitializeView(boolean isLandspace) {
        isWebviewInited = false;
        isTaskWebviewInited = false;
        mContentFltManager = null;
        activityManager = null;
        mLiveSofaManager = null;
        initView();
        initData();
        setEnterRoom(roomInfo);
        if (mbLatelyUserManager != null) {
            mbLatelyUserManager.resetLatelyUserView(latelyPrivatechatStub);
        }
        if (mbPrivateChatManager != null) {
            mbPrivateChatManager.resetChatView(privatechat_stub);
        }
        switchChatListHeight(isLandspace, false);
    }


    public void doScreenShort(boolean qulifyTaskNotify) {
        this.qulifyTaskNotify = qulifyTaskNotify;
        // The button stays disabled until the capture flow re-enables it. This blocks a second
        // request while one is pending.
        mScreenShotIv.setEnabled(false);
        // Millisecond timestamp name, for example "screenshot_123456789.png".
        screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();
    }

    public void requestScreenShot() {
        // MediaProjection exists only from API 21. The result comes back to the host activity's
        // onActivityResult with request code 14.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                getActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 14);
            } catch (Exception e) {
                MyToast.MakeToast(NsApp.applicationContext, "当前设备不支持该行为。");
            }
        } else {
            // Below API 21 no request is made, so the button is re-enabled right away.
            mScreenShotIv.setEnabled(true);
            MyToast.MakeToast(NsApp.applicationContext, "系统版本过低,无法截屏");
        }
    }

    private boolean canSwitchVideo;
    // 设置直播视频播放模式
    public void setScreenMode(int mode) {
        // canSwitchVideo is a one-shot gate. It is cleared on use, so only the first call after it
        // is set takes effect.
        if (canSwitchVideo) {
            canSwitchVideo = !canSwitchVideo;
            switch (mode) {
                case 0:
                // Modes 0, 5 and 7 mean windowed and 6 means full screen. Other modes keep the
                // current flag but still reapply it.
                case 5:
                    isFullScreenMode = false;
                    break;
                case 6:
                    isFullScreenMode = true;
                    break;
                case 7:
                    isFullScreenMode = false;
                    break;
                default:
                    break;
            }
            switchScreenMod(false);
        }
    }

    // 切换全屏和窗口
    public void switchScreenMod(boolean tryFullScreen) {
        // mMBLiveFragment must not be null here. Full screen is refused while the dual PK video is
        // shown.
        if (mMBLiveFragment.getPkViewStatus()) {
            MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
            return;
        }

        mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, tryFullScreen);
        switchChatListHeight(isFullScreenMode, false);
        if (mScreenModIv != null) {
            // The icon shows the mode a tap switches to, not the current mode.
            if (isFullScreenMode) {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_halfscreen);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_fullscreen);
            }
        }
    }

    /**
     * 切换屏幕模式后，更新全屏按钮图标
     */
    public void switchScreenCheck() {
        if (mMBLiveFragment == null) return;
        if (mMBLiveFragment.getPkViewStatus()) {
            MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
            return;
        }

        if (mScreenModIv != null) {
            if (isFullScreenMode) {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_halfscreen_normal);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_fullscreen_normal);
            }
        }
    }

    //活动
    public void showLiveActivityView(ActivityInformation info) {
        HtmlUserInfo htmlInfo = Utils.makeHtmlInfo(roomId);
        Utils.hiddenKeyBoard(getContext());
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View mInflate = activity_webview.inflate();
            FrameLayout interceptionTouch = (FrameLayout) mInflate.findViewById(R.id.interception_touch);
            webView = (WebView) mInflate.findViewById(R.id.webview_activity);
            ViewGroup.LayoutParams params = webView.getLayoutParams();

            // Space below a 4:3 video that spans the screen width, minus the status bar and a 45dp
            // bar. For example, 1080x1920 with a 72px status bar at density 3 gives 1920 - 810 -
            // 72 - 135 = 903px.
            int hight = NsApp.getScreenHeight(getContext()) - (NsApp.getScreenWidth(getContext())) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);


            params.height = hight;


            params.width = NsApp.getScreenWidth(getActivity());

            webView.setLayoutParams(params);

            // A tap on the area outside the page closes the activity view.
            interceptionTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWebView();
                }
            });

            isWebviewInited = true;
        }
        // Lets an https page load http resources in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings seting = webView.getSettings();
        seting.setJavaScriptEnabled(true);
        seting.setDefaultTextEncodingName("UTF-8");

        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);

        // Consumes long presses so the page shows no text-selection menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (webView != null && info != null) {

            webView.loadUrl(info.getPosterurl());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A page with a certificate error is not loaded.
                    handler.cancel();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView views, String url) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "九秀活动");
                        getActivity().startActivity(intent);
                    }
                    return true;

                }
            });

            WebViewInterface wvi = new WebViewInterface(getActivity(), htmlInfo, new WebViewJsCallback(getActivity(), String.valueOf(htmlInfo.getRid()),2) {

                @Override
                public void resetWebViewBackground() {
                    webView.setBackgroundColor(0);
                }

                @Override
                public void closeWebViewPage() {
                    MBLiveChatFragment.this.hideWebView();
                }
            });
            // Exposed to page scripts as window.myFun.
            webView.addJavascriptInterface(wvi, "myFun");
        }
        // With a null info the previous page, if any, is shown again unchanged.
        webviewIsShowing = true;
        activity_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        activity_webview.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏活动界面
     */
    public boolean hideWebView() {
        if (activity_webview != null && webviewIsShowing) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity_webview.setVisibility(View.GONE);
                    webviewIsShowing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            webView.startAnimation(animation);
            return true;
        }
        return false;
    }

    /**
     * Same contract as hideWebView, for the task page.
     */
    public boolean hideTaskWebView() {
        if (task_webview != null && taskWebviewIsShowing) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    task_webview.setVisibility(View.GONE);
                    taskWebviewIsShowing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            taskWebview.startAnimation(animation);
            return true;
        }
        return false;
    }

    /**
     * 开始心跳动画
     */
    @Override
    public void showHeart(final int time) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < time; i++) {
                    handler.sendEmptyMessage(1);
                    try {
                        Random random = new Random();
                        int nextInt = random.nextInt(201);
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void setCanShowBroadCastLayout(boolean canShowBroadCastLayout) {
        this.canShowBroadCastLayout = canShowBroadCastLayout;
    }

    @Override
    public void showPkVideoView(PKAnchorInfo roomInfo, String time) {
        setCanShowBroadCastLayout(false);
        if (mMBLiveFragment != null) {
            mMBLiveFragment.resetRadio(0);
            mMBLiveFragment.switchVideoMode(false, mScreenModIv, false);
            mMBLiveFragment.showPKVideoView(roomInfo, time);
        }
    }
}
