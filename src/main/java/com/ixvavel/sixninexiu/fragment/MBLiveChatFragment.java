package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveEditNickManager;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveChestsManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NaviceDialogUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.Shotter;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.TurntableManeger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.lib.view.widget.PeriscopeLayout;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface , MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {
    private static final String TAG = MBLiveChatFragment.class.getSimpleName();

    private static final String GIF_PIC = "https://";
    private static final int REFRESH_CHAT_TAP = 1000;
    private static final int MSG_REFRESH_CHAT = 105;
    private static final int MSG_HEART_UP = 4000;
    private static final int START_PROGRESS_ANIM = 181;// 开始血块进度动画
    private static final int MSG_SHOW_ONE_RMB_AR = 106;
    private static final int MSG_TIPS_FOLLOW = 51;
    private static final int MSG_FIRST_RECHARGE = 104;

    private static final int MIC_REQUEST_CODE = 110;

    private MBLiveGiftViewNewManager mbLiveShowGiftManager;
    protected MBLiveVoiceManeger mbLiveVoiceManeger;
    public MBLiveFragment mMBLiveFragment;
    private RoundProgressBar heartProgress;
    private TextView heartNumTv;
    private View ic_mb_live_room_sofa_gateway_cap;
    /**
     * Handler cases 1 and 2 use literals equal to SEND_HEART and SHARE_ROOM, and case 6 equals
     * CANCLE_LOCK. Changing these values breaks that match.
     */
    private final int SEND_HEART = 1, SHARE_ROOM = 2, LODING_ROOM = 5, LOVEFANS = 3;
    private HeadlineManager mHeadlineManager;
    private MBLiveHeadManager headManager;
    private ArrayList<UserBase> roomUserRobot;
    private View rootView;
    private ListView mChatListLv;
    private MBChatAdapter mChatAdapter;
    private View mFooterLayout;
    private View mFooterView;
    private EnterRoomEffectManager mEnterRoomEffectManager;
    private MBOperationManager operationManager;
    private MbLiveChestsManager mbLiveChestsManager;
    private ImageView mPrivateChatIv;
    private ImageView mGiftIv;
    public AnchorInfo anchorInfo;
    private MbLiveGiftManager mbLiveGiftManager;// 礼物
    private PopupWindow menuPopupWindow;
    private PopupWindow followTipsPop;
    private TextView bloodProgress;
    private boolean isgetViewerListFinished = false;
    private UserBase anchor;
    private boolean isAddRobot = false;
    private View rl_voice_root;// 语音直播布局
    private int unRead;
    private ImageView mVoiceInput;
    private ImageView mMoreFunIv;
    private View mChatIv;
    protected LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    private ImageView mScreenModIv;
    public boolean isWebviewInited = false;
    public boolean isTaskWebviewInited = false;
    private boolean webviewIsShowing = false;
    private boolean taskWebviewIsShowing = false;
    private boolean isDestroy = false;
    public TextView tv_lianmai_content;
    public RoomInfo roomInfo;
    private List<UserBase> roomUser = new ArrayList<>();
    private HorizontalListView mViewerListHlv;
    private MBLiveViewerListAdapter mViewerAdapter;
    private FrameLayout flChatLianmaiIng;
    private MBContentFloatManager mContentFltManager;
    private ViewStub mContentFloatStub;
    View mFloatClickBg;// 悬浮窗显示后的点击背景
    private boolean isFloatViewShowing = false;
    private String roomId;
    private int roomType;
    private ViewPager mViewPager;
    private ImageView firstCharge;
    private ViewStub task_webview, activity_webview;
    private WebView taskWebview, webView;
    private TurntableManeger mTurntableManeger;
    private ActivityManagerUtils activityManager;
    public boolean isFullScreenMode = false;
    View broadcastContentView;
    View enterRoomAnimLayout;
    private static final int REQUEST_MEDIA_PROJECTION = 14;
    private String screenShotFileName;// 截屏保存后的文件名
    private ImageView mScreenShotIv;// 截屏选项
    private LiveAuditoriumView mViewerListLav;
    private ViewStub lockChatLvStub;
    private View lockView;
    private TextView tv_lock;
    public ImageView iv_natureStar;
    private AnimationDrawable natureStarAnimation;
    public View iv_firstCharge_novice;
    private AnimationDrawable fristChargeAnimation;
    public RelativeLayout heartlayout, rl_natureStar;
    private PeriscopeLayout heart;
    private FrameLayout ns_groupgiftview;
    private ViewStub mLuckDrawStub, vs_showgift_layout;
    public ImageView iv_star_num;

    View headLineView;
    private LiveRechargeGuideManager chargeGuideDialogManager;
    /**
     * 00 is an octal literal and equals 0.
     */
    private int progress = 00;
    private FrameLayout fl_heart;
    private ProgressBar monsterBloodPB;
    private FrameLayout fl_blood;
    private FrameLayout fl_redpacket;
    private MBLiveLatelyUserManager mbLatelyUserManager;
    private ViewStub latelyPrivatechatStub;
    private View vs_activity_poster;
    private View iv_sofa_gateway;
    private View iv_turntable_popup;
    private TextView tv_turntable_popup;
    private RunwayManager mRunwayManager;
    private View pk_anchorinfo_view;
    private View mPKViewStub;
    TextViewRunway runwayTextView;
    private MBLivePrivateChatManager mbPrivateChatManager;
    private ViewStub privatechat_stub;
    private String heartNum = "5";
    private boolean isLock = false;
    private View iv_immortal_water;
    private final int CANCLE_LOCK = 6;
    private boolean canShowBroadCastLayout = true;
    private LiveRedPacketManager redPacketManager;
    public String starKey = "";
    private boolean qulifyTaskNotify = false;

    public int starNum = 0;

    private boolean mIsLandScape = false;// 是否是横屏

    private XCDanmuView mDanmuView;
    private XCDanmuView mDanmuViewChat;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;

    private ViewStub giftnum_input_stub;

    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private InputLayoutDismissListener mInputLayoutDismissListener;
    private ViewStub mInputViewStub;
    private MBInputHelper mMBInputHelper;
    public EffectSettingManager effectSettingManager;
    private ViewStub mChestsStub;
    private BroadcastAnimManager mBroadcastAnimManager;
    private Dialog mDialog;
    private LiveEditNickManager mEditManager;
    private MBLiveSofaManager mLiveSofaManager;
    private LiveUtil liveUtil;
    public TalkUtil talkUtil;
    public boolean isKeyBoardShowing;

    private boolean mHasAddMsg = false;// 是否添加了消息聊天到缓存数据里面
    private boolean isShowSeatView;
    private ViewStub mOccupySeatStub;
    private MBLivePKManager mbLivePkManage;
    private ViewStub pkCompetitionStub;
    private AlertDialog immortalWaterDialog;
    private int immortalWaterClike = 0;
    private boolean showBindPhone = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments. getInt returns 0 when "roomType" is absent.
        Bundle args = getArguments();
        roomId = args.getString("roomId");
        roomType = args.getInt("roomType");
        // This is a static field, so the room type of the most recently created fragment applies
        // to every MbLiveGiftManager user.
        MbLiveGiftManager.MBLIVE_GIFT_MANAGER_ROOM_TYPE = roomType;

    }
    private int currentPkstatus = 0;

    /**
     * Without an explicit Looper this Handler binds to the Looper of the thread that constructs
     * the fragment, so every case below runs on that thread. The chat-refresh and heart loops
     * reschedule themselves here until onDestroy clears the queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LODING_ROOM:
                    if (headManager!=null){
                        headManager.initAnchorInfo(roomInfo);
                    }
                    break;
                case 0:
                    // Robot viewers are appended only after the real viewer list has arrived, and
                    // only while isAddRobot is false, so they follow the real users in roomUser.
                    if (isgetViewerListFinished && !isAddRobot) {
                        roomUser.addAll(roomUserRobot);
                        if (mViewerListLav != null) {
                            mViewerListLav.fillDatas(roomUser);
                        }
                    }
                    break;
                case 1:
                    if (heart != null) {
                        if (mIsLandScape) {

                        } else {

                        }
                    }
                    break;
                case 2:
                    ShareInfo shareInfo = (ShareInfo) msg.getData().getSerializable("shareinfo");
                    // roomInfo must already be set when this message arrives. The share info is
                    // read from the "shareinfo" key of the message data.
                    roomInfo.setShare(shareInfo);
                    break;
                case LOVEFANS:
                    if (headManager!=null&&getActivity() != null) {
                        headManager.endLoveFansAnimation(getActivity(),isDestroy);
                    }
                    break;
                case MSG_TIPS_FOLLOW:
                    // roomInfo must be non-null here. The follow tip appears only in portrait and
                    // only when the room is not yet followed.
                    if (!roomInfo.isfollow() && !mIsLandScape)
                        showFollowPop();
                    break;
                case START_PROGRESS_ANIM:
                    if (fl_blood != null) {
                        fl_blood.setVisibility(View.VISIBLE);
                        // arg1 carries the current amount and arg2 the total. The label shows the
                        // raw amount, not the percentage.
                        int value = msg.arg1;
                        int sum = msg.arg2;
                        // The multiply by 1.0 forces floating-point division, so value 30 of sum
                        // 120 gives 25 instead of 0. With sum 0 the division yields Infinity or
                        // NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        startMonsterPB((int) (((value * 1.0) / sum) * 100));
                        bloodProgress.setText(value + "");
                    }
                    break;
                case MSG_HEART_UP://心心连续发射
                    // progress climbs by 1 every 1200 ms from 0 through 100. After the tick at 100
                    // it reaches 101 and the chain stops, so one full run takes about 101 ticks,
                    // or roughly two minutes.
                    if (progress <= 100) {
                        if (heartProgress != null) {
                            heartProgress.setProgress(progress);
                        }
                        if (heartNumTv != null) {
                            heartNumTv.setText(heartNum);
                        }
                        progress++;
                        Message massslave = handler.obtainMessage();
                        massslave.what = MSG_HEART_UP;
                        handler.sendMessageDelayed(massslave, 1200);
                    }
                    break;
                // Case 6 equals CANCLE_LOCK. Clearing forbidLock lets the next refresh tick show
                // the lock view again if the user is scrolled away from the bottom.
                case 6:
                    forbidLock = false;
                    break;
                case MSG_FIRST_RECHARGE:
                    // The first-recharge prompt is skipped when the activity is gone or finishing.
                    // NsApp.isShowNavice counts every time it is shown.
                    if (getActivity() == null||getActivity().isFinishing()) return;
                    NsApp.isShowNavice++;
                    new NaviceDialogUtils();
                    break;
                case MSG_REFRESH_CHAT:
                    if(mHasAddMsg&&getActivity()!=null&&!getActivity().isFinishing()&&mChatAdapter!=null) {
                        // While locked, cached messages are still merged, but the list is not
                        // scrolled. Only the lock view's state is updated.
                        if (isLock) {
                            mChatAdapter.mergeCacheDataAndNotify();
                            updateLockView();
                        } else {
                            // Follow-newest rule: if the last visible row is within 8 of the end
                            // (for example, count 50 and last visible above 42), or forbidLock is
                            // set, merge and scroll to the final row. Otherwise the user has
                            // scrolled up, so merge without moving the list.
                            if (mChatListLv.getLastVisiblePosition() > mChatAdapter.getCount() - 8||forbidLock) {//当没有人手动滑动聊天区域的时候，聊天内容保持跟随最新消息定位
                                mChatAdapter.mergeCacheDataAndNotify();
                                Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                            } else {
                                mChatAdapter.mergeCacheDataAndNotify();
                                // The lock view is shown only in portrait. In landscape the list
                                // neither follows nor locks.
                                if (!mIsLandScape) {//横屏状态不锁定
                                    showLockView();
                                }
                            }
                        }
                    }
                    mHasAddMsg = false;
                    // Rescheduled on every tick, even when nothing was merged, so chat refresh
                    // polls once per REFRESH_CHAT_TAP (1000 ms) for as long as the fragment lives.
                    // mHasAddMsg is cleared first, so only messages cached after this point
                    // trigger the next merge.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, REFRESH_CHAT_TAP);
                    break;
            }
        }
    };
    private boolean canSwitchVideo = true;
    int halfModeChatLvHeight = -1;
    private boolean isGettShare = true;
    private boolean forbidLock = false;
    private boolean isHidingLockView = false;
    public boolean isSendFlowChatMsg = false;
    public boolean isSendEnterRoomChatMsg = false;
    String[] localTipsArray = null;
    private String[] micPermissionList = new String[]{"android.permission.RECORD_AUDIO"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once per instance. Later onCreateView calls
        // return the same rootView without running initView, initData or firstRecharge again.
        if (rootView == null) {
            // With a null parent, the layout_* attributes on the layout's root element are not
            // applied.
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            initView();
            initData();
            firstRecharge(true);
        }
        // Reset on every view creation because onDestroy sets it to true, and it is passed on to
        // endLoveFansAnimation.
        isDestroy = false;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Shotter callback re-enables mScreenShotIv, on both success and failure. A
        // result that is not OK, or has no data, leaves the button as it was.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Shotter shotter = new Shotter(getActivity(), data);
                    shotter.startScreenShot(new Shotter.OnShotListener() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            if (bitmap != null) {
                                MyToast.MakeToast(NsApp.applicationContext, "截屏成功");
                                mScreenShotIv.setEnabled(true);
                            } else {
                                MyToast.MakeToast(NsApp.applicationContext, "截屏失败");
                                mScreenShotIv.setEnabled(true);
                            }
                        }
                    }, screenShotFileName);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.clearLastDate();
        }
        // Clears the self-rescheduling MSG_REFRESH_CHAT and MSG_HEART_UP chains so they stop
        // touching views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // The animation is stopped and released before super.onDestroy.
        if(fristChargeAnimation != null && fristChargeAnimation.isRunning()){
            fristChargeAnimation.stop();
            fristChargeAnimation = null;
        }

        if (activityManager != null) {
            activityManager.cleanData();
        }
        super.onDestroy();
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Super runs first so the base actions stay registered alongside the room-specific ones
        // added below.
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_mblive_back");// 退出直播间
        intentFilter.addAction("action_hide_background_view");// 隐藏背景view
        intentFilter.addAction("action_show_background_view");// 显示背景view
        intentFilter.addAction("action_show_chat_and_footer_view");// 显示聊天和底部输入框view
        intentFilter.addAction("action_hide_audience_view");// 隐藏直播间观众显示view
        intentFilter.addAction("action_hide_footer_and_show_clickbg");// 隐藏底部输入框和显示点击背景layout
        intentFilter.addAction("action_hide_chat_and_footer_view");// 隐藏聊天和底部输入框view
        intentFilter.addAction("action_attention_success");// 关注成功
        intentFilter.addAction("action_refersh");
        intentFilter.addAction("by_doutu_refersh");
        intentFilter.addAction("show_pk_charge_huodong");// 显示PK充值活动
        intentFilter.addAction("pk_dialog_btn_click");// pk中按钮被点击
        intentFilter.addAction("show_true_love");
        intentFilter.addAction("navice_layout_dismiss");
        intentFilter.addAction("act_guard_pay_dialog");
        intentFilter.addAction("pk_immortal_water_visible");
        intentFilter.addAction("pk_immortal_water_invisible");
        intentFilter.addAction("end_the_pk");
        intentFilter.addAction("cut_screen_type");
        intentFilter.addAction("click_home_anchor");
        intentFilter.addAction("turntable_show_popup");
    }}
