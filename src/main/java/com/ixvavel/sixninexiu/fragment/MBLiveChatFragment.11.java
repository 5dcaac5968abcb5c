package com.ixvavel.sixninexiu.fragment;
import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;

import cz.msebera.android.httpclient.Header;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*******************************
 * 每个房间对应的内容
 **/
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener,
        LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {
    public RoomInfo roomInfo;
    private String roomId;
    public AnchorInfo anchorInfo;
    private LiveUtil liveUtil;
    public boolean isFullScreenMode = false;
    public View iv_firstCharge_novice;
    private TextView bloodProgress;
    private ProgressBar monsterBloodPB;
    protected MBLiveVoiceManeger mbLiveVoiceManeger;
    public boolean isSendFlowChatMsg;
    public boolean isSendEnterRoomChatMsg;
    private MBInputHelper mMBInputHelper;
    private ImageView mGiftIv, mMoreFunIv, mPrivateChatIv;
    private MBLivePrivateChatManager mbPrivateChatManager;
    private MBLiveLatelyUserManager mbLatelyUserManager;
    private ImageView  firstCharge;
    private MBLivePKManager mbLivePkManage;
    private ViewStub task_webview;
    private WebView taskWebview;
    private boolean taskWebviewIsShowing = false;
    public boolean isTaskWebviewInited = false;

    public void showTaskView() {
        HtmlUserInfo htmlUserInfo = Utils.makeHtmlInfo(roomId);
        Utils.hiddenKeyBoard(getContext());
        if (!isTaskWebviewInited) {
            task_webview.setLayoutResource(R.layout.ns_mblive_room_task_view);
            View task_view = task_webview.inflate();
            FrameLayout closeWebviewLayout = task_view.findViewById(R.id.interception_touch);
            taskWebview = (WebView) task_view.findViewById(R.id.webview_task);
            ViewGroup.LayoutParams layoutParams = taskWebview.getLayoutParams();
            layoutParams.height = NsApp.getScreenHeight(getContext()) - NsApp.getScreenWidth(getContext()) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45f);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            taskWebview.setLayoutParams(layoutParams);
            closeWebviewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTaskWebView();
                }
            });
            isTaskWebviewInited = true;
        }

        WebSettings webSettings = taskWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        taskWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (taskWebview.canGoBack()) {
                        taskWebview.goBack();
                        return true;
                    } else {
                        hideTaskWebView();
                        return true;
                    }
                }
                return false;
            }
        });
        taskWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (taskWebview != null) {
            taskWebview.loadUrl("https://www.liveshow.example/mobileapp/mobile_task?openSource=2&token="+ NsApp.mUserBase.getToken());
            taskWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                        taskWebview.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            WebViewInterface myFun = new WebViewInterface(getActivity(), htmlUserInfo, new WebViewJsCallback(getActivity(), "", 2) {
                @Override
                public void resetWebViewBackground() {
                    taskWebview.setBackgroundColor(0);
                }

                @Override
                public void closeWebViewPage() {
                    hideTaskWebView();
                }
            });
            taskWebview.addJavascriptInterface(myFun, "myFun");
        }
        taskWebviewIsShowing = true;
        task_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        task_webview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQulifyingPKEnd(boolean endUpdateQulifyStatus) {
        doScreenShort(endUpdateQulifyStatus);
    }

    @Override
    public void chatListToTop(boolean isTop) {

    }

    @Override
    public void chatListToBottom() {
    }

    public void resetPortrait() {
        if (mScreenModIv != null) {
            mScreenModIv.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chargeGuideDialogManager != null && firstCharge != null) {
            chargeGuideDialogManager.isShowingDialog();
        }
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }, 3000);
    }

    Handler handler;

    public void showFollowTipsLogic() {
        if (roomInfo == null) return;
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
            return;
        }
        removeFollowTipsMsg();
        if (NsApp.mUserBase != null && !roomInfo.isfollow()) {
            long time = 0;
            if (NsApp.mUserBase.getWealthlevel() > 3) {
                time = 5 * 60 * 1000L;
            } else {
                time = 2 * 60 * 1000L;
            }
            handler.sendEmptyMessageDelayed(51, time);
        }
    }

    public void removeFollowTipsMsg() {
        if (handler != null)
            handler.removeMessages(51);
    }

    private PopupWindow followTipsPop;

    public void showFollowPop() {
        if (followTipsPop == null && getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_follow_tips, null, false);
            ImageView iv_anchor_avatar = view.findViewById(R.id.iv_anchor_avatar);
            TextView tv_anchor_name = view.findViewById(R.id.tv_anchor_name);
            TextView tv_anchor_slogn = view.findViewById(R.id.tv_anchor_slogn);
            view.findViewById(R.id.iv_follow_anchor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomInfo != null && NsApp.mUserBase != null) {
                        doUnAttTask(roomInfo, NsApp.mUserBase.getToken(), true);
                        StatisticsUtil.onEvent("8803");
                    }
                    followTipsPop.dismiss();
                }
            });
            NsApp.displayImage(iv_anchor_avatar, roomInfo.getHeadimage());
            tv_anchor_name.setText(roomInfo.getNickname());
            tv_anchor_slogn.setText("关注主播，不错过任何一次直播");
            followTipsPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            followTipsPop.setBackgroundDrawable(new BitmapDrawable());
            followTipsPop.setOutsideTouchable(true);
            followTipsPop.setTouchable(true);
            if (!followTipsPop.isShowing()) {
                followTipsPop.showAtLocation(getCurrentView(), Gravity.BOTTOM, 0, 0);
                StatisticsUtil.onEvent("8804");
            }
        }
    }

    private void dealWithPrivateChatMsg(ChatMessage chat, boolean hasTip) {
        NSLog.e("chat  = "+chat.toString());
        if (chat.getDstuid() == NsApp.mUserBase.getUid()) {
            if (mbLatelyUserManager != null) {
                mbLatelyUserManager.checkLatelyUser(chat);
            }
        }
        if (mbPrivateChatManager != null) {
            String key = mbPrivateChatManager.getKey4cacheData(chat);
            if (!TextUtils.isEmpty(key) && hasTip) {
                if (!key.equals(mbPrivateChatManager.getPrivateChatUid())) {
                    switchPrivateChatIv(true);
                } else {
                    if (!mbPrivateChatManager.privateChatViewIsShow()) {
                        switchPrivateChatIv(true);
                    }
                }
            }
            mbPrivateChatManager.updateCacheAndView(chat);
        }
    }

    String[] localTipsArray;

    public void onReciveSendFlower() {
        if (NsApp.mUserBase != null && NsApp.mUserBase.getWealthlevel() <= 5 && !isSendFlowChatMsg) {
            if (Utils.isSpeciallyRoom(roomInfo.getRoomType())) {
                return;
            }
            if (!isAdded()) return;
            Random random = new Random();
            if (localTipsArray == null) {
                localTipsArray = getResources().getStringArray(R.array.tips_thks_flower);
            }
            buildAnchorPrivateMsg(localTipsArray[random.nextInt(localTipsArray.length - 1)], true);
            isSendFlowChatMsg = true;
        }
    }

    public void onEnterRoom() {
        if (NsApp.mUserBase != null && !isSendEnterRoomChatMsg) {
            boolean hasTip = false;
            if (NsApp.mUserBase.getWealthlevel() <= 5) {
                hasTip = true;
            }
            if (Utils.isSpeciallyRoom(roomInfo.getRoomType())) {
                return;
            }
            if (TextUtils.isEmpty(roomInfo.getHellocontent())) {
                roomInfo.setHellocontent(getResources().getString(R.string.default_msg_enterroom));
            }
            buildAnchorPrivateMsg(roomInfo.getHellocontent(), hasTip);
            isSendEnterRoomChatMsg = true;
        }
    }

    private void buildAnchorPrivateMsg(String msgStr, boolean hasTip) {
        ChatMessage chat = new ChatMessage();
        chat.setMsgId(4);
        chat.setUid(roomInfo.getArtistuid());
        chat.setDstuid(NsApp.mUserBase.getUid());
        chat.setEmojiId(-1);
        chat.setContent(msgStr);
        dealWithPrivateChatMsg(chat, hasTip);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMBInputHelper != null) {
            mMBInputHelper.recordKeyboardStatus(getActivity().getWindow());
        }
    }

    private LiveRechargeGuideManager chargeGuideDialogManager;

    private void firstRecharge(boolean isFirstCharge) {
        if (NsApp.mUserBase != null) {
            if (NsApp.mUserBase.getIsOneBag() == 1 && NsApp.isShowNavice == 0) {
                handler.removeMessages(104);
                handler.sendEmptyMessageDelayed(104, 60 * 1000);
            } else {
                if (NsApp.isShowNavice > 0 && NsApp.mUserBase.getIsOneBag() == 1) {
                    iv_firstCharge_novice.setVisibility(View.GONE);
                }
            }
            if (NsApp.mUserBase.getHasBuyOneAr() == 0) {
                handler.removeMessages(106);
                if (isFirstCharge) {
                    handler.sendEmptyMessageDelayed(106, 5 * 60 * 1000);
                }
            }
        }
    }



    private ImageView mScreenModIv;

    private void switchPrivateChatIv(boolean isShow) {
        if (mPrivateChatIv != null) {
            if (isShow) {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_tip);
            } else {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_nomal);
            }
        }
    }

    private void switchMoreIv(boolean isShow) {
        if (mMoreFunIv != null) {
            if (isShow) {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_tip);
            } else {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_nomal);
            }
        }
    }

    private void switchGiftIv(boolean isShow) {
        if (mGiftIv != null) {
            if (isShow) {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_tip);
            } else {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_new);
            }
        }
    }

    /**
     * 拉取并刷新当前登录用户的信息
     */
    public void getUserInfo() {
        if (NsApp.mUserBase == null) {
            return;
        }
        NSAsyncHttpClient onlyNsClient = NSAsyncHttpClient.getInstance();
        onlyNsClient.setTimeout(1000);
        NSRequestParams params = new NSRequestParams();
        onlyNsClient.setURLEncodingEnabled(false);
        onlyNsClient.get("http://api.liveshow.example/user/getuserinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    Gson gson = new Gson();
                    try {
                        UserInfoResult result = gson.fromJson(responseString, UserInfoResult.class);
                        if (result != null && result.getData() != null) {
                            if (result.getCode() == 4101) {
                                if (!TextUtils.isEmpty(result.getData().getToken())) {
                                    NsApp.mAccountManager.updateAccountToken(result.getData().getToken());
                                } else {
                                    MyToast.MakeToast(NsApp.applicationContext, "token服务器异常");
                                }
                                return;
                            }
                            UserBase userInfo = result.getData();
                            NsApp.mUserBase.setMoney(userInfo.getMoney());
                            NsApp.mUserBase.setWealth(userInfo.getWealth());
                            NsApp.mUserBase.setTokencoin(userInfo.getTokencoin());
                            NsApp.mUserBase.setNextlevelvalues(userInfo.getNextlevelvalues());
                            NsApp.mUserBase.setNickname(userInfo.getNickname());
                            if (!TextUtils.isEmpty(userInfo.getHeadimage120())) {
                                NsApp.mUserBase.setAvatarUrl120(userInfo.getHeadimage120());
                            }
                            NsApp.mUserBase.setStealthState(userInfo.getStealthState());
                            NsApp.mUserBase.setStealthDueTime(userInfo.getStealthDueTime());
                            NsApp.mUserBase.setWealthlevel(userInfo.getWealthlevel());
                            NsApp.mUserBase.setRid(userInfo.getRid());
                            NsApp.mUserBase.setIs_anchor(userInfo.getIs_anchor());
                            NsApp.mUserBase.setVipId(userInfo.getVipId());
                            NsApp.mUserBase.setPhone(userInfo.getPhone());
                            NsApp.mUserBase.setIsCharge(userInfo.getIsCharge());
                            NsApp.mUserBase.setIsCert(userInfo.getIsCert());
                            NsApp.mUserBase.setFansNum(userInfo.getFansNum());
                            NsApp.mUserBase.setFollowNum(userInfo.getFollowNum());
                            NsApp.mUserBase.setTaskStatus(userInfo.getTaskStatus());
                            NsApp.mUserBase.setIsOneBag(userInfo.getIsOneBag());
                            NsApp.mUserBase.setHasBuyOneAr(userInfo.getHasBuyOneAr());
                            NsApp.showGiftIdent = userInfo.getShow_gift_ident();
                            if (userInfo.getTaskStatus() == 1) {
                                switchMoreIv(true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    private int currentPkstatus;

    private void setMonsterProgress(long pk_value, long stock_coin) {
        if (this.monsterBloodPB != null) {
            double pt = stock_coin;
            double st = pk_value;
            this.monsterBloodPB.setProgress((int) ((pt / st * 100)));
            this.bloodProgress.setText((int) stock_coin + "");
        }
    }

    private void showMonsterAnimation(int currentNum) {
        if (liveUtil != null) {
            liveUtil.showYearAnimSvga(currentNum);
        }
    }

    private void startMonsterPB(int max) {
        ValueAnimator anim = ValueAnimator.ofInt(0, max).setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                monsterBloodPB.setProgress(value);
            }
        });
        anim.start();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale(R.string.tips_guid_mic_permisson)
                    .build()
                    .show();
        }
    }

    private String[] micPermissionList;

    public boolean checkMicPermisson() {
        if (getActivity() != null) {
            return EasyPermissions.hasPermissions(getActivity(), micPermissionList);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(110)
    private void toAccessMicPer() {
        if (!checkMicPermisson()) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_mic_permisson), 110, micPermissionList);
        }
    }

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    @Override
    public void initPKData() {
        if (mbLivePkManage != null) {
            mbLivePkManage.getPkData();
        }
    }

    public void swicherPhoneVideo(PKEnumUtils.PhoneVideoType type) {
        if ((type == PKEnumUtils.PhoneVideoType.SCREEN) && roomType == 6 && isFullScreenMode) {
            onClick(mScreenModIv);
        } else if ((type == PKEnumUtils.PhoneVideoType.FULLSCREEN) && roomType == 6 && !isFullScreenMode) {
            onClick(mScreenModIv);
        }
    }

    private int roomType;

    public void showVoiceOffLine() {
        if (mbLiveVoiceManeger != null) {
            mbLiveVoiceManeger.showOffLine();
        }
    }

    @Override
    public void onActivityClick(ActivityInformation information) {
        showLiveActivityView(information);
    }

    public int getPKStatus() {
        return currentPkstatus;
    }

    public void setPKStatus(int pKstatus) {
        currentPkstatus = pKstatus;
    }

}
