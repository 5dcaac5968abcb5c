/*
 * Binds the chat layer of a live room to a room model and to a stream of parsed server messages.
 * The parent fragment creates it through newInstance, hands itself over with setMBLiveFragment,
 * and calls setEnterRoom once the room has loaded. That call builds the talk, gift, sofa, PK,
 * voice and other managers that later handlers and taps dereference. Server events enter through
 * handleMessage, which first feeds the chat list through changeChatAdapter into the adapter's
 * cache and then switches on the message id. The Handler field runs the timed work: a one-second
 * loop that merges cached chat lines, the heart refill ticks, and delayed tips. An orientation
 * change inflates the other layout and replays initView, initData and setEnterRoom against it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKBlackHouse;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.bean.YearActivityStatus;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.FringeAdapterHelper;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveEditNickManager;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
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
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.NaviceDialogUtils;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RenewGuardDialog;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.Shotter;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.TurntableManeger;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.lib.view.widget.PeriscopeLayout;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.YearMonsterView;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live room chat screen: the interaction layer over the video. It sets up the views and the
 * long-press popup menu of the chat button, routes parsed chat server messages to the head, gift,
 * PK, voice, red packet and other managers, and keeps roomInfo and NsApp.mUserBase in step with the
 * server. Taps on the room's controls open dialogs, follow requests, the gift panel and full-screen
 * switching; most actions send guests to login first and report one statistics event, with
 * separate codes when roomType is 18 or 19. It swaps its whole layout when orientation changes and
 * rebuilds the view-bound helpers lazily against the new views. The trailing small getters return
 * fixed values (null, false or 0) and those setters ignore their argument.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface , MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {
    /**
     * Log tag, built from the class's simple name, used by the mic-link popup listeners in
     * showAudienceDialogs.
     */
    private static final String TAG = MBLiveChatFragment.class.getSimpleName();

    private static final String GIF_PIC = "https://";
    /**
     * Delay in milliseconds between two passes of the chat refresh loop; the MSG_REFRESH_CHAT case
     * reposts itself with this delay, so merged chat lines appear at most about one second after
     * arrival.
     */
    private static final int REFRESH_CHAT_TAP = 1000;
    /**
     * What-code of the chat refresh loop; initData starts the loop by posting the literal 105,
     * which is this same value.
     */
    private static final int MSG_REFRESH_CHAT = 105;
    /**
     * What-code of the heart refill tick; message 55 and the TalkUtil heart callback post the
     * literal 4000, which is this value.
     */
    private static final int MSG_HEART_UP = 4000;
    /**
     * What-code that starts the monster blood bar animation; initMonsterStatus posts the literal
     * 181 with arg1 holding the remaining blood and arg2 the full blood.
     */
    private static final int START_PROGRESS_ANIM = 181;// 开始血块进度动画
    /**
     * What-code that firstRecharge removes and, on its first call, schedules five minutes ahead
     * for users with getHasBuyOneAr() == 0.
     */
    private static final int MSG_SHOW_ONE_RMB_AR = 106;
    /**
     * What-code of the delayed follow prompt; showFollowTipsLogic posts 51 after two or five
     * minutes and removeFollowTipsMsg cancels it.
     */
    private static final int MSG_TIPS_FOLLOW = 51;
    /**
     * What-code of the delayed novice dialog; firstRecharge posts the literal 104 one minute
     * ahead.
     */
    private static final int MSG_FIRST_RECHARGE = 104;

    private static final int MIC_REQUEST_CODE = 110;

    /**
     * Drives the two on-screen gift display slots and their message queue; built in initView from
     * roomInfo as it is at that moment, which is still null before the first setEnterRoom.
     */
    private MBLiveGiftViewNewManager mbLiveShowGiftManager;
    /**
     * 音频逻辑, 加载语音连麦等操作
     */
    protected MBLiveVoiceManeger mbLiveVoiceManeger;
    /**
     * Parent live fragment, set by setMBLiveFragment. setEnterRoom returns early while it is null,
     * and the screen-mode and PK paths call into it, so it has to be set before the room is
     * entered.
     */
    public MBLiveFragment mMBLiveFragment;
    private RoundProgressBar heartProgress;
    private TextView heartNumTv;
    private View ic_mb_live_room_sofa_gateway_cap;
    /**
     * What-codes for the local handler: LODING_ROOM (5) retries the header setup, LOVEFANS (3)
     * ends the love-fans animation and SHARE_ROOM (2) stores share data; SEND_HEART has the same
     * value as the heart case 1.
     */
    private final int SEND_HEART = 1, SHARE_ROOM = 2, LODING_ROOM = 5, LOVEFANS = 3;
    private HeadlineManager mHeadlineManager;
    private MBLiveHeadManager headManager;
    // 房间聊天机器人用户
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
    /**
     * False while a viewer-list request is in flight and true after a successful response; handler
     * case 0 appends robots only once this is true.
     */
    private boolean isgetViewerListFinished = false;
    private UserBase anchor;
    /**
     * Set when robots have been appended to roomUser, so handler case 0 does not append them a
     * second time.
     */
    private boolean isAddRobot = false;
    private View rl_voice_root;// 语音直播布局
    /**
     * Count of chat refresh passes that brought new lines while the list was locked; showLockView
     * starts it at 1, updateLockView adds one per pass and hideLockView resets it to 0.
     */
    private int unRead;
    private ImageView mVoiceInput;
    private ImageView mMoreFunIv;
    private View mChatIv;
    /**
     * 麦上权重pop
     */
    protected LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    private ImageView mScreenModIv;
    /**
     * Both webview flags record that their ViewStub has been inflated; a ViewStub can be inflated
     * only once, so reinitializeView clears them when the new layout brings fresh stubs.
     */
    public boolean isWebviewInited = false;
    public boolean isTaskWebviewInited = false;
    private boolean webviewIsShowing = false;
    private boolean taskWebviewIsShowing = false;
    /**
     * True between onDestroy and the next onCreateView; passed to the love-fans animations and
     * checked before a red packet manager is created from a server message.
     */
    private boolean isDestroy = false;
    public TextView tv_lianmai_content;
    /**
     * 房间信息
     */
    public RoomInfo roomInfo;
    /**
     * Backing list of the viewer strip; getViewerList clears and refills this same instance, which
     * lets the landscape adapter simply be notified instead of rebuilt.
     */
    private List<UserBase> roomUser = new ArrayList<>();
    private HorizontalListView mViewerListHlv;
    private MBLiveViewerListAdapter mViewerAdapter;
    private FrameLayout flChatLianmaiIng;
    private MBContentFloatManager mContentFltManager;
    private ViewStub mContentFloatStub;
    View mFloatClickBg;// 悬浮窗显示后的点击背景
    /**
     * True while a content float (songs, guards, audience, fans) is open; the back key and the
     * "action_mblive_back" broadcast clear it and hide the float.
     */
    private boolean isFloatViewShowing = false;
    private String roomId;
    /**
     * 房间类型, 作为判断房间是否语音房间或手机直播间
     */
    private int roomType;
    private ViewPager mViewPager;
    private ImageView firstCharge;
    private ViewStub task_webview, activity_webview;
    private WebView taskWebview, webView;
    private TurntableManeger mTurntableManeger;
    private ActivityManagerUtils activityManager;
    /**
     * True when the video plays full screen; toggled by the screen-mode button and fixed once by
     * setScreenMode from the room type.
     */
    public boolean isFullScreenMode = false;
    View broadcastContentView;
    View enterRoomAnimLayout;
    /**
     * Request code matched in onActivityResult; requestScreenShot passes the same value as the
     * literal 14.
     */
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
     * Heart refill progress from 0 to 100; each MSG_HEART_UP tick adds one and message 55 resets
     * it to 0.
     */
    private int progress = 00;
    private FrameLayout fl_heart;
    private ProgressBar monsterBloodPB;
    /**
     * 活动 monster 血条
     */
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
    /**
     * Heart count shown next to the heart button; the heart tap parses it with Integer.parseInt,
     * so it must always hold a decimal number.
     */
    private String heartNum = "5";
    /**
     * True while auto-scroll is suspended because the reader scrolled up; new lines are still
     * merged but counted in unRead instead of scrolled to.
     */
    private boolean isLock = false;
    private View iv_immortal_water;
    /**
     * What-code posted two seconds after the lock view is tapped; handler case 6 then clears
     * forbidLock.
     */
    private final int CANCLE_LOCK = 6;
    /**
     * False while a PK video is shown; broadcast-animation messages (id 12) are ignored until
     * hidePKVideo sets it back to true.
     */
    private boolean canShowBroadCastLayout = true;
    private LiveRedPacketManager redPacketManager;
    /**
     * Key sent with each star gift; taken from roomInfo.getVoiceKey() on entry and replaced by
     * message 63 when stars are reissued.
     */
    public String starKey = "";
    private boolean qulifyTaskNotify = false;

    /**
     * Stars the viewer can still send; resetNatureStar sets it, the sendStar callback updates it,
     * and a star tap sends nothing while it is 0.
     */
    public int starNum = 0;

    /**
     * Chooses between the portrait and landscape layouts; onConfigurationChanged sets it before
     * reinitializeView so initView takes the matching branch.
     */
    private boolean mIsLandScape = false;// 是否是横屏

    private XCDanmuView mDanmuView;
    private XCDanmuView mDanmuViewChat;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;

    private ViewStub giftnum_input_stub;

    /**
     * Natural size of the long-press menu content, measured once when the popup is built and used
     * to offset the drop-down.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * 输入框布局隐藏监听
     */
    private InputLayoutDismissListener mInputLayoutDismissListener;
    private ViewStub mInputViewStub;
    private MBInputHelper mMBInputHelper;
    public EffectSettingManager effectSettingManager;
    private ViewStub mChestsStub;
    private BroadcastAnimManager mBroadcastAnimManager;
    private Dialog mDialog;
    private LiveEditNickManager mEditManager;
    /**
     * 抢沙发
     */
    private MBLiveSofaManager mLiveSofaManager;
    private LiveUtil liveUtil;
    public TalkUtil talkUtil;
    public boolean isKeyBoardShowing;

    /**
     * Set whenever a line is cached in the chat adapter; the refresh loop merges only when it is
     * set and clears it on every pass.
     */
    private boolean mHasAddMsg = false;// 是否添加了消息聊天到缓存数据里面
    /**
     * True while the sofa seat panel counts as open; the back key and startTitleTabAnim then close
     * it first.
     */
    private boolean isShowSeatView;
    private ViewStub mOccupySeatStub;
    private MBLivePKManager mbLivePkManage;
    private ViewStub pkCompetitionStub;
    private AlertDialog immortalWaterDialog;
    /**
     * Number of immortal-water gifts sent since the button last appeared; at 0 a tap first shows a
     * confirm dialog, later taps send directly, and "pk_immortal_water_invisible" resets it.
     */
    private int immortalWaterClike = 0;
    private boolean showBindPhone = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        roomId = args.getString("roomId");
        roomType = args.getInt("roomType");
        MbLiveGiftManager.MBLIVE_GIFT_MANAGER_ROOM_TYPE = roomType;

    }
    /**
     * Last is_pk value from message 94 (1 and 3 show the PK bar, 2 ends the PK); 0 until the first
     * such message.
     */
    private int currentPkstatus = 0;

    /**
     * Single handler for all delayed work of this fragment, bound to the thread that creates the
     * fragment; onDestroy and finish remove every pending message, which also ends the refresh
     * loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by setEnterRoom when the room arrives before the view exists, so the
                // header is filled once a view is present.
                case LODING_ROOM:
                    if (headManager!=null){
                        headManager.initAnchorInfo(roomInfo);
                    }
                    break;
                case 0:
                    // Appends robots only after the real viewer list has loaded and only if they
                    // were not added yet, then pushes the list to the portrait strip.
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
                    // Share data travels as a Serializable under "shareinfo" and is stored on
                    // roomInfo, which must already be set.
                    ShareInfo shareInfo = (ShareInfo) msg.getData().getSerializable("shareinfo");
                    roomInfo.setShare(shareInfo);
                    break;
                case LOVEFANS:
                    if (headManager!=null&&getActivity() != null) {
                        headManager.endLoveFansAnimation(getActivity(),isDestroy);
                    }
                    break;
                case MSG_TIPS_FOLLOW:
                    // Rechecked at fire time because the viewer may have followed during the two-
                    // or five-minute wait; landscape never shows the prompt.
                    if (!roomInfo.isfollow() && !mIsLandScape)
                        showFollowPop();
                    break;
                case START_PROGRESS_ANIM:
                    if (fl_blood != null) {
                        fl_blood.setVisibility(View.VISIBLE);
                        // Converts remaining over full blood to a percentage, e.g. value 300 and
                        // sum 1200 give (300.0 / 1200) * 100 = 25; with sum 0 the double division
                        // yields Infinity, which the int cast turns into Integer.MAX_VALUE.
                        int value = msg.arg1;
                        int sum = msg.arg2;
                        startMonsterPB((int) (((value * 1.0) / sum) * 100));
                        bloodProgress.setText(value + "");
                    }
                    break;
                case MSG_HEART_UP://心心连续发射
                    // Adds one percent per tick and reposts itself every 1200 ms while progress is
                    // at most 100, so a refill from 0 takes 101 ticks, about two minutes, and then
                    // stops on its own.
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
                case 6:
                    // Re-enables locking two seconds after the reader tapped the unread bar, so
                    // the scroll back to the bottom is not taken for manual scrolling.
                    forbidLock = false;
                    break;
                case MSG_FIRST_RECHARGE:
                    // Skipped when the activity is gone; raising NsApp.isShowNavice makes later
                    // firstRecharge calls stop scheduling this dialog again.
                    if (getActivity() == null||getActivity().isFinishing()) return;
                    NsApp.isShowNavice++;
                    new NaviceDialogUtils();
                    break;
                case MSG_REFRESH_CHAT:
                    // Does nothing unless new lines were cached since the last pass, the activity
                    // is alive and the adapter exists.
                    if(mHasAddMsg&&getActivity()!=null&&!getActivity().isFinishing()&&mChatAdapter!=null) {
                        // While already locked, lines are merged without scrolling and the unread
                        // counter goes up.
                        if (isLock) {
                            mChatAdapter.mergeCacheDataAndNotify();
                            updateLockView();
                        } else {
                            // The list counts as following the newest line when its last visible
                            // row is within the last seven rows: with 50 rows, positions 43 to 49
                            // qualify; forbidLock forces following right after an unlock tap.
                            if (mChatListLv.getLastVisiblePosition() > mChatAdapter.getCount() - 8||forbidLock) {//当没有人手动滑动聊天区域的时候，聊天内容保持跟随最新消息定位
                                mChatAdapter.mergeCacheDataAndNotify();
                                Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                            } else {
                                // The reader has scrolled up: lines are merged but the list stays
                                // put and, in portrait only, the unread bar appears.
                                mChatAdapter.mergeCacheDataAndNotify();
                                if (!mIsLandScape) {//横屏状态不锁定
                                    showLockView();
                                }
                            }
                        }
                    }
                    // Runs on every pass, even when nothing was merged, so the loop keeps going
                    // until the handler is cleared in onDestroy or finish.
                    mHasAddMsg = false;
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, REFRESH_CHAT_TAP);
                    break;
            }
        }
    };
    /**
     * Lets setScreenMode act only once; the first call flips it to false.
     */
    private boolean canSwitchVideo = true;
    /**
     * Cached chat list height for the windowed video mode; -1 means not computed yet, and
     * switchChatListHeight fills it on first use.
     */
    int halfModeChatLvHeight = -1;
    private boolean isGettShare = true;
    /**
     * True for two seconds after an unlock tap; while set, every refresh pass scrolls to the
     * bottom even if the list is not at the end.
     */
    private boolean forbidLock = false;
    /**
     * True while the lock view is animating out, so onScroll and repeated taps do not start a
     * second hide.
     */
    private boolean isHidingLockView = false;
    /**
     * One-shot flags: the thank-you tip after a flower and the greeting on entering are each faked
     * at most once per fragment.
     */
    public boolean isSendFlowChatMsg = false;
    public boolean isSendEnterRoomChatMsg = false;
    /**
     * Thank-you tips, read lazily from resources the first time a flower message arrives.
     */
    String[] localTipsArray = null;
    /**
     * Permissions requested for voice mic linking.
     */
    private String[] micPermissionList = new String[]{"android.permission.RECORD_AUDIO"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            initView();
            initData();
            // Schedules the delayed novice and first-purchase prompts for the logged-in user.
            firstRecharge(true);
        }
        isDestroy = false;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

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
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);
        if ("action_mblive_back".equals(action)) {//按了返回按钮
            // Back pressed while a content float is open: the flag is cleared and the float
            // hidden.
            if (isFloatViewShowing) {
                isFloatViewShowing = !isFloatViewShowing;
                if (mContentFltManager != null)
                    mContentFltManager.goneFloat();
            }
        } else if ("action_show_chat_and_footer_view".equals(action)) {
            isShowChatAndFooterView(true);
        } else if ("action_hide_chat_and_footer_view".equals(action)) {
            isShowChatAndFooterView(false);
        } else if ("action_hide_background_view".equals(action)) {
            // Hiding the background also hides the chat list and footer; showing it restores both.
            isShowChatAndFooterView(false);
            hideBackGroundView();
        } else if ("action_show_background_view".equals(action)) {
            isShowChatAndFooterView(true);
            showBackGroundView();
        } else if ("action_hide_audience_view".equals(action)) {
            if (mContentFltManager != null)
                mContentFltManager.goneFloat();
        } else if ("action_hide_footer_and_show_clickbg".equals(action)) {
            hideFooterView();
            showOrDismissFloatClickBg(true);
        } else if ("action_attention_success".equals(action)) {
            // The follow succeeded elsewhere, so the header and the cached flag are brought in
            // line without a request.
            if (null != roomInfo) {
                if (null != headManager)
                    headManager.setAttentionStatus(roomInfo);
                roomInfo.setIsfollow(true);
            }
        } else if ("action_refersh".equals(action)) {
            // For the "666" room and voice-mic rooms the follow flag lives on the mic info, so
            // that is what gets marked before the header redraws.
            if (roomId.equals("666") || (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10))) {
                roomInfo.getVoiceMicInfo().setIsFollow(1);
                headManager.setAnchorInfo(roomInfo);
            }
        }
        else if ("by_doutu_refersh".equals(action)){
            // 此处不处理
        }
        else if ("show_pk_charge_huodong".equals(action)) {
            showChargeActivityView();
        } else if ("pk_dialog_btn_click".equals(action)){
            int clickMsg=data.getInt("clickMsg");
            int dialogType=data.getInt("dialogType");
            // Only a click code of 1 on dialog type 2 leads to a screenshot, with the task-notify
            // flag set.
            if (clickMsg==1&&dialogType==2){
                doScreenShort(true);
            }
        }else if ("show_true_love".equals(action)){
//            表白粉丝
            dismissAnchorDialog();
            showTrueLoveFans();
        }else if ("navice_layout_dismiss".equals(action)){
//            新手标签布局消失
            iv_firstCharge_novice.setVisibility(View.GONE);
        }else if ("act_guard_pay_dialog".equals(action)){
            dredgeGuard();
        }else if ("pk_immortal_water_visible".equals(action)){
            if (!mIsLandScape){
                iv_immortal_water.setVisibility(View.VISIBLE);
            }
        }else if ("pk_immortal_water_invisible".equals(action)){
            if (!mIsLandScape){
                iv_immortal_water.setVisibility(View.INVISIBLE);
                immortalWaterClike=0;
            }
        }else if ("end_the_pk".equals(action)){
            // Ending a PK asks for full screen and cutting the screen asks for windowed mode;
            // swicherPhoneVideo acts only in room type 6 and only when the current mode differs.
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.FULLSCREEN);
        }else if ("cut_screen_type".equals(action)){
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.SCREEN);
        }else if ("click_home_anchor".equals(action)){
            // Replays a tap on the live-info view, which onClick handles like a tap on the anchor
            // avatar.
            onClick(rootView.findViewById(R.id.ll_liveroom_liveinfo));
        }else if ("turntable_show_popup".equals(action)){
//            转盘气泡显示
            if (!mIsLandScape){
                turntablePopup();
            }
        }
    }

    /**
     * Shows a short-lived bubble next to the turntable button: 30 dp to the left of and 25 dp
     * above the button's screen position, dismissed after 2000 ms. Returns at once when the button
     * was never bound, as in landscape.
     */
    private void turntablePopup() {
        if (iv_turntable_popup==null){
            return;
        }
        int [] location=new int[2];
        iv_turntable_popup.getLocationOnScreen(location);
        View turntable_popup= LayoutInflater.from(getActivity()).inflate(R.layout.turntable_popup_item, null);
        View iv_item=turntable_popup.findViewById(R.id.iv_item);
        final PopupWindow popupWindow=new PopupWindow(turntable_popup,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(iv_item, Gravity.START | Gravity.TOP, location[0]-Utils.dip2px(getActivity(),30), location[1] - Utils.dip2px(getActivity(),25));
        iv_turntable_popup.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        },2000);
    }

    /**
     * The pager must be set before initView runs in landscape, where it is passed to the
     * horizontal viewer list.
     */
    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    /**
     * Loads page 0 of the room's viewer list and replaces roomUser with it. The token is sent only
     * for logged-in users, and a failed or malformed response leaves the previous list in place.
     */
    private void getViewerList() {
        isgetViewerListFinished = false;
        if (roomUserRobot != null) {
            roomUserRobot.clear();
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params;
        params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("os", "1");
        params.put("page", 0);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://api.liveroom.example/v2/room_userlist/getUserList", params,
                new BaseJsonHttpResponseHandler<MBUserBaseResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, MBUserBaseResult response) {
                        // Requires code 200 and a non-null user array; anything else leaves
                        // roomUser unchanged.
                        if (response != null && response.getCode() == 200) {
                            if (response.getData() != null && response.getData().getUser() != null) {
                                roomUser.clear();
                                roomUser.addAll(response.getData().getUser());
                                // Removes stealth viewers before the list is shown or robots are
                                // appended.
                                cleanMysteryMen();
                                isgetViewerListFinished = true;
                                if (roomUserRobot != null && roomUserRobot.size() > 0) {

                                    isAddRobot = true;
                                    roomUser.addAll(roomUserRobot);
                                }
                                // In landscape the adapter wraps roomUser itself, so it is created
                                // once and afterwards only notified; portrait hands the list to
                                // the auditorium view.
                                if (mIsLandScape) {
                                    mViewerListHlv.setVisibility(View.VISIBLE);
                                    if (mViewerAdapter == null) {
                                        mViewerAdapter = new MBLiveViewerListAdapter(getContext(), roomUser);
                                        mViewerListHlv.setAdapter(mViewerAdapter);
                                    } else mViewerAdapter.notifyDataSetChanged();
                                } else {
                                    mViewerListLav.fillDatas(roomUser);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, MBUserBaseResult errorResponse) {
                    }

                    @Override
                    protected MBUserBaseResult parseResponse(
                            String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        MBUserBaseResult roomInfo = null;
                        try {
                            roomInfo = gson.fromJson(rawJsonData, MBUserBaseResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return roomInfo;
                    }
                });
    }

    /**
     * Returns false when no sofa manager exists yet; otherwise clears the open flag and returns
     * whatever the manager reports for hiding the seat view.
     */
    private boolean goneSeat() {
        if (mLiveSofaManager == null) return false;
        isShowSeatView = false;
        return mLiveSofaManager.goneOccupySeatView();
    }

    /**
     * Second half of view setup, run right after initView on every (re)build. It needs the chat
     * ListView and the animation views bound by initView, starts the one-second refresh loop,
     * reloads the viewer list and replays system notices into the new adapter.
     */
    private void initData() {
        // Room "666" has no anchor info to fetch.
        if (roomId != null && !roomId.equals("666"))
            fetchAnchorInfo(roomId, false);
        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this);
        mHeadlineManager = new HeadlineManager(getActivity(), headLineView, this);
        mEnterRoomEffectManager = new EnterRoomEffectManager(getActivity().getApplicationContext(),
                enterRoomAnimLayout);
        mBroadcastAnimManager = new BroadcastAnimManager(getActivity().getApplicationContext(),
                broadcastContentView, this);
        operationManager = new MBOperationManager(mIsLandScape);
        // A fresh adapter on each call; lines held by an older adapter are not carried over.
        mChatAdapter = new MBChatAdapter(getActivity(), this,false);
        mChatListLv.setAdapter(mChatAdapter);
        mChatListLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mChatListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * @param view
             * @param firstVisibleItem 第一个可见的item的位置
             * @param visibleItemCount 可见的item的个数
             * @param totalItemCount 总共加载的行数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                // Reaching the very bottom while locked (first visible plus visible count equals
                // the total) ends the lock; e.g. 10 visible rows starting at 40 of 50 rows.
                if (isLock&&firstVisibleItem + visibleItemCount == totalItemCount&&!isHidingLockView) {
                    //隐藏解锁控件
                    hideLockView();
                }
            }
        });

        handler.sendEmptyMessageDelayed(105,1000);
        getViewerList();
        effectSettingManager = new EffectSettingManager(getActivity());
        //系统通知初始化
        initSystemMessage();
    }

    /**
     * Turns the app-wide system notices into chat lines. msgId -8 marks a notice, and the notice
     * id becomes its type; showAllMsg skips the numeric type filter for -8, so any id passes
     * there.
     */
    private void initSystemMessage(){
        List<RoomSystemMessage> systemList = NsApp.sgetRoomSystemMessageList();
        for (RoomSystemMessage systemMessage : systemList){
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(-8);//系统通知的标志
            chatMessage.setContent(systemMessage.getTitle());
            chatMessage.setRid("0");
            if (!TextUtils.isEmpty(systemMessage.getUrl())){
                // A URL containing "http:" is kept as an activity link; otherwise a URL with
                // slashes is treated as a room path, e.g. "/12345" gives rid "12345", and the rid
                // stays "0" without one.
                if (systemMessage.getUrl().contains("http:")){
                    chatMessage.setActivityUrl(systemMessage.getUrl());
                }else {
                    if (systemMessage.getUrl().contains("/")){
                        String rid = systemMessage.getUrl().replace("/", "");
                        chatMessage.setRid(rid);
                    }
                }

            }
            chatMessage.setType(systemMessage.getId() + "");
            changeChatAdapter(chatMessage);
        }
    }

    /**
     * Binds every view of the current rootView and attaches listeners; it runs again against the
     * new root after an orientation change, so each field here is overwritten with views of the
     * active layout.
     */
    private void initView() {
        View llMblive = rootView.findViewById(R.id.ll_mblive_head);
        FringeAdapterHelper.disposFrings(getActivity(), llMblive);
        NSLog.bfE("---LiveChatFragment  void initView--");
        RelativeLayout rszlRoot = rootView.findViewById(R.id.rszl_root);
        // The header manager is rebuilt on each call so it points at the current layout.
        headManager = new MBLiveHeadManager(MBLiveChatFragment.this, getActivity(), rootView);
        runwayTextView = rootView.findViewById(R.id.ns_live_gift_marquee);
        mChatListLv = (ListView) rootView.findViewById(R.id.lv_chat_list);
        rl_voice_root = rootView.findViewById(R.id.rl_voice_root);
        mViewerListLav = (LiveAuditoriumView) rootView.findViewById(R.id.lav_viewer_list);
        // Landscape swaps the auditorium strip for a horizontal list; tapping a viewer opens the
        // full audience list, and guests are sent to login.
        if (mIsLandScape) {
            mViewerListLav.setVisibility(View.GONE);
            mChatListLv.setVisibility(View.GONE);
            mViewerListHlv = (HorizontalListView) rootView.findViewById(R.id.hlv_viewer_list);
            mViewerListHlv.setVisibility(View.VISIBLE);
            mViewerListHlv.setOutViewPager(mViewPager);
            mViewerListHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (Utils.isNotClickable())
                        return;
                    // The position check ignores taps on entries beyond the end of roomUser.
                    if (position < roomUser.size() && NsApp.mUserBase != null) {
                        showAudienceList();
                    } else if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                        return;
                    }
                    StatisticsUtil.onEvent("90028");
                }
            });

        } else {
            mChatListLv.setVisibility(View.VISIBLE);
            mViewerListLav.setVisibility(View.GONE);
            if (mViewerListHlv != null) {
                mViewerListHlv.setVisibility(View.GONE);
            }
            mViewerListLav.setVisibility(View.VISIBLE);
            mViewerListLav.setOnClickListener(this);
            mViewerListLav.setRefreshAuditoriumListenter(new LiveAuditoriumView.RefreshAuditoriumListenter() {
                @Override
                public void onRefresh() {
                    getViewerList();
                }
            });
        }
        mGiftIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_gift);
        mChatIv = rootView.findViewById(R.id.iv_mb_liveroom_chat);
        iv_sofa_gateway = rootView.findViewById(R.id.iv_sofa_gateway);
        iv_sofa_gateway.setOnClickListener(this);
        ic_mb_live_room_sofa_gateway_cap = rootView.findViewById(R.id.ic_mb_live_room_sofa_gateway_cap);
        // The long-press handler returns true, which consumes the event so the normal click
        // (opening the input) does not also fire.
        mChatIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                StatisticsUtil.onEvent("921000");
                showLongClickMenu(view);
                return true;
            }
        });
        mPrivateChatIv = rootView.findViewById(R.id.iv_mb_liveroom_privatechat);
        mScreenModIv = rootView.findViewById(R.id.iv_mb_liveroom_screenmod);
        // Types 19, 18 and 6 never show the full-screen toggle.
        if (roomType == 19 || roomType == 18 || roomType == 6) {
            mScreenModIv.setVisibility(View.GONE);
        } else {
            mScreenModIv.setVisibility(View.VISIBLE);
        }
        mScreenShotIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenshot);
        // Private chat is hidden in type 8 rooms and the "666" room, shown in type 10, and left as
        // the layout declares for other types.
        if (roomType == 8 || TextUtils.equals("666", roomId)) {
            mPrivateChatIv.setVisibility(View.GONE);
        } else if (roomType == 10) {
            mPrivateChatIv.setVisibility(View.VISIBLE);
        }
        mMoreFunIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_more_function);
        mMoreFunIv.setOnClickListener(this);
        mGiftIv.setOnClickListener(this);
        mScreenShotIv.setOnClickListener(this);
        mChatIv.setOnClickListener(this);
        mPrivateChatIv.setOnClickListener(this);
        mScreenModIv.setOnClickListener(this);

        mFloatClickBg = rootView.findViewById(R.id.vv_float_click);
        mFloatClickBg.setOnClickListener(this);
        mInputViewStub = (ViewStub) rootView.findViewById(R.id.vs_input_layout);
        mOccupySeatStub = (ViewStub) rootView.findViewById(R.id.live_occupyseat_stub);

        latelyPrivatechatStub = (ViewStub) rootView.findViewById(R.id.live_lately_privatechat_stub);
        privatechat_stub = (ViewStub) rootView.findViewById(R.id.live_privatechat_stub);
        activity_webview = (ViewStub) rootView.findViewById(R.id.viewstub_webview);
        task_webview = (ViewStub) rootView.findViewById(R.id.viewstub_task);
        giftnum_input_stub = (ViewStub) rootView.findViewById(R.id.giftnum_input_stub);
        pkCompetitionStub = (ViewStub) rootView.findViewById(R.id.live_pk_competition_stub);
        lockChatLvStub = (ViewStub) rootView.findViewById(R.id.vs_lock_layout);
        ns_groupgiftview = (FrameLayout) rootView.findViewById(R.id.ns_groupgiftview);
        liveUtil = new LiveUtil(rszlRoot, ns_groupgiftview);
        NSEffectView nsEfv = (NSEffectView) rootView.findViewById(R.id.ns_efv);
        liveUtil.setNSEffectView(nsEfv);
        YearMonsterView yearMonsterView = (YearMonsterView) rootView.findViewById(R.id.ns_year_view);
        liveUtil.setYearMonsterView(yearMonsterView);
        vs_showgift_layout = (ViewStub) rootView.findViewById(R.id.vs_showgift_layout);
        mbLiveShowGiftManager = new MBLiveGiftViewNewManager(getContext(), vs_showgift_layout, roomInfo);
        mFooterLayout = rootView.findViewById(R.id.ll_footer);
        mFooterView = rootView.findViewById(R.id.ll_mb_liveroom_footer);
        mLuckDrawStub = (ViewStub) rootView.findViewById(R.id.mblive_luckdraw_stub);
        mContentFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        // When the input helper closes, the transparent click catcher over the video is removed as
        // well.
        mMBInputHelper = new MBInputHelper(getActivity(), mInputViewStub, MBLiveChatFragment.this, new MBInputHelper.OnDismissListener() {
            @Override
            public void onDismiss() {
                showOrDismissFloatClickBg(false);
            }
        });

        // Shared with the private chat manager: the footer comes back 100 ms after an input
        // closes, and the keyboard state is mirrored into isKeyBoardShowing for the click-catcher
        // logic.
        mInputLayoutDismissListener = new InputLayoutDismissListener() {
            @Override
            public void onInputLayoutDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFooterView();
                    }
                }, 100);
            }

            @Override
            public void onKeyboardShowing(boolean isKeyBoardShowing) {
                MBLiveChatFragment.this.isKeyBoardShowing = isKeyBoardShowing;
            }
        };
        mMBInputHelper.setInputLayoutDismissListener(mInputLayoutDismissListener);
        heartProgress = (RoundProgressBar) rootView.findViewById(R.id.heart_progress);
        heartlayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart_layout);
        rl_natureStar = ((RelativeLayout) rootView.findViewById(R.id.rl_natureStar));
        iv_natureStar = (ImageView) rootView.findViewById(R.id.iv_natureStar);
        iv_star_num = (ImageView) rootView.findViewById(R.id.iv_star_num);
        // The immortal-water and turntable buttons exist only in the portrait layout; every later
        // use of them is guarded by !mIsLandScape for that reason.
        if (!mIsLandScape) {
            iv_immortal_water = rootView.findViewById(R.id.iv_immortal_water);
            iv_immortal_water.setOnClickListener(this);
            iv_turntable_popup = rootView.findViewById(R.id.iv_turntable_popup);
            tv_turntable_popup = rootView.findViewById(R.id.tv_turntable_popup);
            iv_turntable_popup.setOnClickListener(this);
        }
        // The heart button is hidden for every room type, and the star button stays hidden outside
        // types 8 and 10 until resetNatureStar shows it.
        if (roomType == 10 || roomType == 8) {
            heartlayout.setVisibility(View.GONE);
        } else {
            heartlayout.setVisibility(View.GONE);
            rl_natureStar.setVisibility(View.GONE);
        }
        heartlayout.setOnClickListener(this);
        rl_natureStar.setOnClickListener(this);
        heartNumTv = (TextView) rootView.findViewById(R.id.heart_num_tv);
        heartNumTv.setText(heartNum);
        heart = (PeriscopeLayout) rootView.findViewById(R.id.heart2);
        fl_heart = (FrameLayout) rootView.findViewById(R.id.fl_heart);
        mDanmuView = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu);
        chargeGuideDialogManager = new LiveRechargeGuideManager(getActivity());
        fl_redpacket = (FrameLayout) rootView.findViewById(R.id.fl_redpacket);
        vs_activity_poster = rootView.findViewById(R.id.vs_activity_poster);
        pk_anchorinfo_view = rootView.findViewById(R.id.pk_anchorinfo);
        ViewGroup.LayoutParams layoutParams = pk_anchorinfo_view.getLayoutParams();
        int width = NsApp.getScreenWidth(getActivity()) * 0;
        int dip = Utils.dip2px(getContext(), 25);
        layoutParams.height = width - dip;
        pk_anchorinfo_view.setLayoutParams(layoutParams);
        headLineView = rootView.findViewById(R.id.tv_headline_content);
        broadcastContentView = rootView.findViewById(R.id.tv_broadcast_content);
        enterRoomAnimLayout = rootView.findViewById(R.id.ll_enter_anim_layout);
        monsterBloodPB = (ProgressBar) rootView.findViewById(R.id.monster_pb);
        fl_blood = (FrameLayout) rootView.findViewById(R.id.fl_blood);
        bloodProgress = (TextView) rootView.findViewById(R.id.blood_progress);
        tv_lianmai_content = rootView.findViewById(R.id.tv_lianmai_content);
        flChatLianmaiIng = rootView.findViewById(R.id.fl_chat_lianmai_ing);

        NSLog.e("----", "roomType----" + roomType);
        // The mic-link status bar appears only in type 19 rooms in portrait.
        if (roomType == 19) {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null) {
                    flChatLianmaiIng.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null) {
                    flChatLianmaiIng.setVisibility(View.GONE);
                }
            }
        }
        if (flChatLianmaiIng != null) {
            flChatLianmaiIng.setOnClickListener(this);

        }
        // Landscape gets the chat danmu overlay and the voice button; the portrait-only badge,
        // stubs and charge button are left unbound.
        if (mIsLandScape) {
            if (fristChargeAnimation != null && fristChargeAnimation.isRunning()) {
                fristChargeAnimation.stop();
            }
            mDanmuViewChat = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu_chat);
            heart.setVisibility(View.GONE);
            fl_heart.setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_mb_liveroom_voice).setOnClickListener(MBLiveChatFragment.this);
        } else {
            heart.setVisibility(View.GONE);
            fl_heart.setVisibility(View.VISIBLE);
            mPKViewStub = rootView.findViewById(R.id.vs_pk_rank);
            mChestsStub = (ViewStub) rootView.findViewById(R.id.vs_chests);
            firstCharge = (ImageView) rootView.findViewById(R.id.iv_firstCharge);
            iv_firstCharge_novice = rootView.findViewById(R.id.ll_novice);
            iv_firstCharge_novice.setOnClickListener(MBLiveChatFragment.this);
            firstCharge.setOnClickListener(MBLiveChatFragment.this);
            // Guests always see the animated first-charge badge. Non-payers see it unless they
            // dismissed it today and NsApp.showFirstCharge is false, and users who have paid never
            // see it.
            if (NsApp.mUserBase == null) {
                firstCharge.setVisibility(View.VISIBLE);
                firstCharge.setImageResource(R.drawable.first_charge_anim);
                fristChargeAnimation = (AnimationDrawable) firstCharge.getDrawable();
                fristChargeAnimation.start();
            } else if (NsApp.mUserBase != null && NsApp.mUserBase.getIsCharge() == 0) {
                // Per-user preference holding the date the charge guide was last dismissed,
                // written by the iv_firstCharge click handler.
                String data = MySharedPrefs.read(NsApp.applicationContext, NsApp.mUserBase.getUid() + "", "ChargeGuideHitData");
                if (Utils.getCurrentTimeDateYMD().equals(data) && !NsApp.showFirstCharge) {
                    firstCharge.setVisibility(View.GONE);
                    if (fristChargeAnimation != null && fristChargeAnimation.isRunning()) {
                        fristChargeAnimation.stop();
                    }
                } else {
                    firstCharge.setVisibility(View.VISIBLE);
                    firstCharge.setImageResource(R.drawable.first_charge_anim);
                    fristChargeAnimation = (AnimationDrawable) firstCharge.getDrawable();
                    fristChargeAnimation.start();
                }
            } else {
                firstCharge.setVisibility(View.GONE);
                if (fristChargeAnimation != null && fristChargeAnimation.isRunning()) {
                    fristChargeAnimation.stop();
                }
            }
            // The voice button may be missing from the portrait layout, hence the null check.
            View view_voice_logo = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            if (view_voice_logo != null) {
                view_voice_logo.setOnClickListener(MBLiveChatFragment.this);
            }

        }

    }

    /**
     * Builds the long-press menu once and toggles it afterwards. Each of its three entries logs an
     * event, closes the menu, sends guests to login, and otherwise opens the input on a given
     * panel (3, 1 or 2).
     */
    private void showLongClickMenu(View view) {
        if (menuPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mPopView = mLayoutInflater.inflate(R.layout.chat_menu_popup_view, null, false);
            menuPopupWindow = new PopupWindow(mPopView, 300, 400);
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setTouchable(true);

            // A measure spec of 0 is UNSPECIFIED with size 0, so the measured size is the
            // content's natural size, available before the popup is shown.
            mPopView.measure(0, 0);
            mShowMorePopupWindowWidth = mPopView.getMeasuredWidth();
            mShowMorePopupWindowHeight = mPopView.getMeasuredHeight();

            mPopView.findViewById(R.id.tv_doutu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921001");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(3);

                }
            });

            mPopView.findViewById(R.id.tv_vip_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                    StatisticsUtil.onEvent("921002");
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(1);

                }
            });

            mPopView.findViewById(R.id.tv_caitiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921003 ");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(2);

                }
            });
        }
        if (menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        } else {
            // Offsets are the measured size divided by 5 dp in pixels; at density 3 (5 dp = 15 px)
            // a 300 px wide menu is shifted by 20 px.
            menuPopupWindow.showAsDropDown(view
                    , mShowMorePopupWindowWidth / Utils.dip2px(NsApp.applicationContext, 5)
                    , mShowMorePopupWindowHeight / Utils.dip2px(NsApp.applicationContext, 5));
        }
    }

    /**
     * 空闲的礼物展示位从消息队列取下一条礼物消息
     *
     * @param content
     */
    private void notifyGiftMsg(String content) {
        if (mbLiveShowGiftManager != null) {
            if (mbLiveShowGiftManager.fristViewOccupation) {
                if (!TextUtils.isEmpty(mbLiveShowGiftManager.fristContinuousKey) && mbLiveShowGiftManager.fristContinuousKey.equals(content)) {
                    return;
                }
                if (mbLiveShowGiftManager.secondViewOccupation)
                    return;
                NSLog.i("MBLiveGiftViewManager", "2号展示位   开始取消息");
                mbLiveShowGiftManager.getGiftMsg4MessageQueue(3911, "");
            } else {
                NSLog.i("MBLiveGiftViewManager", "1号展示位   开始取消息");
                mbLiveShowGiftManager.getGiftMsg4MessageQueue(3910, "");
            }
        }
    }

    @Override
    public void addToData(UserBase toTalkUserBase) {
        // 设置显示送礼对象
        setSendGiftObject(toTalkUserBase);
    }

    private void showFooterView() {
        if (mFooterView != null && mFooterView.getVisibility() == View.GONE) {
            mFooterView.setVisibility(View.VISIBLE);
            showOrDismissFloatClickBg(false);
        }
    }

    private void hideFooterView() {
        if (mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void addToSendGiftData(UserBase toTalkUserBase) {
        if (talkUtil != null)
            talkUtil.addToData(toTalkUserBase);
        // 设置显示送礼对象
        setSendGiftObject(toTalkUserBase);
    }

    /**
     * 按当前显示模式分发聊天消息
     *
     * @param chatMessage
     */
    public void changeChatAdapter(ChatMessage chatMessage) {
        if (mMBLiveFragment == null || mMBLiveFragment.isShowAllChat()) {
            showAllMsg(chatMessage);
        } else {
            showOnlyChatMsg(chatMessage);
        }
    }

    /**
     * Filters a chat line by message id and routes it to the adapter. Local notices (1000, -33)
     * are added and scrolled to at once; other listed ids go into the adapter's cache, to be
     * merged by the refresh loop. The cases fall through on purpose, so later checks also apply to
     * earlier ids.
     */
    private void showAllMsg(ChatMessage chatMessage) {
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    break;
                }
                // 适配器为空时按缓存消息继续处理
            case 3:
                // Lines sent by the logged-in user are not cached again.
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid())
                    break;
            case 1001:
                // 如果开启隐身
                if (chatMessage.getStealthCard() == 1)
                    break;
            case -1:
            case 11:
            case 23:
            case 26:
            case 61:
            case 74:
            case 78:
            case 90:
            case 212:
            case 1008:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 9:
            case 8:
            case 34:
            case -4:
            case -5:
            case -7:
            case -8:
                // Voice mic-link events (212) are shown only when they carry info whose type is
                // not 2, 3, 6, 7 or 9.
                if (chatMessage.getMsgId() == 212 && (chatMessage.getVoiceLianMaiInfo() == null || chatMessage.getVoiceLianMaiInfo().type == 2
                        || chatMessage.getVoiceLianMaiInfo().type == 3 || chatMessage.getVoiceLianMaiInfo().type == 6
                        || chatMessage.getVoiceLianMaiInfo().type == 7 || chatMessage.getVoiceLianMaiInfo().type == 9))
                    break;

                // These four gift ids are not listed as gift lines.
                if (chatMessage.getMsgId() == 8 && (chatMessage.getGid() == 2000084 || chatMessage.getGid() == 2000085
                        || chatMessage.getGid() == 2000086 || chatMessage.getGid() == 2000240)) {
                    break;
                }

                // Any line except a notice (-8) with a non-empty type must have a numeric type
                // from 1 to 6; type "7" returns without caching, and a non-numeric type makes
                // Integer.valueOf throw NumberFormatException.
                if (chatMessage.getMsgId() != -8 && !TextUtils.isEmpty(chatMessage.getType()))
                    switch (Integer.valueOf(chatMessage.getType())) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        default:
                            return;
                    }

                // A missing adapter is only rebuilt here; it is not attached to the list, and the
                // line that arrived is not cached.
                if (mChatAdapter == null) {
                    NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
                    mChatAdapter = new MBChatAdapter(getActivity(), this, false);
                    mChatAdapter.setRoomInfo(roomInfo);
                } else {
                    // Marks the cache dirty so the next refresh pass merges it.
                    mHasAddMsg = true;
                    mChatAdapter.buildCacheChatList(chatMessage);
                    handlerFlyChatWord(chatMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chat-only mode: only local notices, chat lines (3), and ids -4, -1 and 34 pass; notices
     * (-8), gifts and all other ids are dropped.
     */
    private void showOnlyChatMsg(ChatMessage chatMessage) {
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    break;
                }
                // 适配器为空时按缓存消息继续处理
            case 3:
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid())
                    break;
            case -4:
            case -1:
            case 34:
                if (chatMessage.getMsgId() == 8 && (chatMessage.getGid() == 2000084 || chatMessage.getGid() == 2000085
                        || chatMessage.getGid() == 2000086 || chatMessage.getGid() == 2000240)) {
                    break;
                }

                if (chatMessage.getMsgId() != -8 && !TextUtils.isEmpty(chatMessage.getType()))
                    switch (Integer.valueOf(chatMessage.getType())) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        default:
                            return;
                    }

                if (mChatAdapter == null) {
                    NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
                    mChatAdapter = new MBChatAdapter(getActivity(), this, false);
                    mChatAdapter.setRoomInfo(roomInfo);
                } else {
                    mHasAddMsg = true;
                    mChatAdapter.buildCacheChatList(chatMessage);
                    handlerFlyChatWord(chatMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both delegate to talkUtil, which exists only after setEnterRoom.
     */
    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getmToData();
    }

    @Override
    public UserBase getPrivateChatObject() {
        return talkUtil.getPrivateChatObject();
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public TalkUtil getTalkUtil() {
        return talkUtil;
    }

    @Override
    public UserBase getmUser() {
        return NsApp.mUserBase;
    }

    @Override
    public boolean getShowMsgStatus() {
        // Assumes the parent fragment is set.
        return mMBLiveFragment.isShowAllChat();
    }

    @Override
    public ViewStub getmLuckDrawStub() {
        return mLuckDrawStub;
    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    /**
     * Follows the anchor without marking the request as coming from the prompt popup.
     */
    public void doUnAttTask(RoomInfo roomInfo, String token) {
        doUnAttTask(roomInfo, token, false);
    }

    /**
     * 关注主播
     */
    public void doUnAttTask(final RoomInfo roomInfo, String token, final boolean isPopup) {
        String url = "https://api.live.example/user/subscribeFollow";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        boolean isVoiceRoom = roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10);
        if (isVoiceRoom) {
            url = "https://api.live.example/voiceroom/follow";
            params.put("followuid", roomInfo.getVoiceMicInfo().getMicUid());
            params.put("rid", roomInfo.getRid());
        } else {
            params.put("followuid", roomInfo.getArtistuid());
            if (isPopup) {
                params.put("f", "popup");
            }
        }

        params.put("identify", 1);
        params.put("token", token);
        client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                BaseResultInfo result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(s, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo attentionRespBean) {
                // Ignored when parsing failed or the fragment has lost its activity.
                if (null == attentionRespBean || getActivity() == null || getActivity().isFinishing()) return;
                if (attentionRespBean.getCode() == 200) {
                    // Success is stored where the header reads it: on the mic info for voice-mic
                    // rooms, on roomInfo otherwise.
                    if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {
                        roomInfo.getVoiceMicInfo().setIsFollow(1);
                    } else {
                        roomInfo.setIsfollow(true);
                    }
                    if (headManager != null) {
                        headManager.setAttentionStatus(roomInfo);
                    }
                    MyToast.MakeToast(getActivity(), "关注成功！");
                } else if (4403 == attentionRespBean.getCode()) {
                    MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                } else if (4404 == attentionRespBean.getCode()) {
                    MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                } else if (4405 == attentionRespBean.getCode()) {
                    MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                } else {
                    String failText = attentionRespBean.getMessage();
                    if (TextUtils.isEmpty(failText)) {
                        failText = "关注失败！ 错误码 = " + attentionRespBean.getCode();
                    }
                    MyToast.MakeToast(getActivity(), failText);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo attentionRespBean) {
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }
        });

    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Cleared even when the activity is already gone.
        RoomUtils.IS_IN_LIVE_ROOM = false;

        goneSeat();

        goneLatelyChatUserView();

        gonePrivateChatView();

        // 停止动画
        if (mDanmuView != null) {
            mDanmuView.stop();
        }
        // 停止动画
        if (mDanmuViewChat != null) {
            mDanmuViewChat.stop();
        }
        if (null != mbLiveShowGiftManager) {
            mbLiveShowGiftManager.exitLiveRoom();
        }

        if (null != mbLiveGiftManager) {
            mbLiveGiftManager.releaseRes();
        }

        if (mChatAdapter != null) {
            mChatAdapter.cleanCache();
        }

        if (mbLivePkManage != null) {
            mbLivePkManage.hidePKAnchorInfo();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveUtil!=null){
            liveUtil.release();
        }
        AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_liveroom", 1048581, null);
        AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_badge", 1048581, null);
    }

    @Override
    public boolean goneLatelyChatUserView() {
        if (mbLatelyUserManager == null) {
            return false;
        }
        boolean isGoneLatelyUsBView = mbLatelyUserManager.goneLatelyUsBView();
        isShowChatAndFooterView(true);
        return isGoneLatelyUsBView;
    }

    @Override
    public void gonePrivateChatView() {
        if (mbPrivateChatManager == null) {
            return;
        }
        if (roomInfo != null && roomInfo.getActivity() != null && activityManager != null) {
            activityManager.showActivityPosterView(roomInfo.getActivity());
        }

        mbPrivateChatManager.gonePrivateChatView();
        isShowChatAndFooterView(true);
    }

    /**
     * Feeds a fly-screen message into the danmu view; the key is the current time in milliseconds,
     * so two items in the same millisecond share a key. Needs mDanmuView bound by initView.
     */
    public void handlerFlyWord(ChatMessage message) {
        DanmuItem danmuItem = new DanmuItem();
        danmuItem.key = "" + System.currentTimeMillis();
        danmuItem.postContent = message.getContent();
        danmuItem.posterName = message.getNickname();
        danmuItem.posterAvatarUrl = message.getAvatarUrl120();
        danmuItem.wealthlevel = message.getSrclevel();
        mDanmuView.add(danmuItem);
    }

    public void handlerFlyChatWord(ChatMessage message) {
        if (message.getMsgId() == 3 || message.getMsgId() == -33) {
            DanmuItem danmuItem = new DanmuItem();
            danmuItem.key = "" + System.currentTimeMillis();
            danmuItem.postContent = message.getContent();
            danmuItem.posterName = message.getNickname();
            if (null != mDanmuViewChat && mIsLandScape && !danmuItem.postContent.contains("https://")) {
                mDanmuViewChat.addChat(danmuItem);
            }
        }
    }

    /**
     * 处理聊天服务器消息
     *
     * @param msg     msg.what 80000 聊天信息
     *                80001 重新链接聊天服务器
     *                80002 正在连接聊天服务器
     *                80004 链接掉线
     * @param chatMsg 解析后的聊天信息
     */
    public void handleMessage(Message msg, ChatMessage chatMsg) {
        JSONObject json = null;
        //判断有么有聊天信息
        if (msg.what == 80000) {
            if (chatMsg == null) {
                return;
            }
            // Personal-info messages (1001) enter the chat list only for uids of at least
            // 10000000; all other ids are always offered, and the list filters decide what is
            // kept.
            if (chatMsg.getMsgId() != 1001 || chatMsg.getUid() >= 10000000) {
                // 个人信息消息只在uid不小于10000000时显示
                changeChatAdapter(chatMsg);
            }
            switch (chatMsg.getMsgId()) {
                case 2:// 房间人数
                    json = chatMsg.getJsonObj();
                    // optInt yields 0 for a missing field, so absent or zero counts do not
                    // overwrite the stored user count.
                    int roomcount = json.optInt("roomcount");
                    if (roomcount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                        roomInfo.setUsercount(roomcount);
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }
                    //主播下播
                    if (!roomId.equals("666") && !roomId.equals("999") && roomInfo != null && chatMsg.getUid() == roomInfo.getArtistuid()) {
                        Utils.MakeToast("\u4e3b\u64ad\u4e0b\u64ad\u4e86\uff0c\u53bb\u522b\u7684\u623f\u95f4\u770b\u770b\u5427\u3002");
                    }
                    break;

                case 4:// 私聊
                    dealWithPrivateChatMsg(chatMsg, true);
                    break;

                case 14:// 设为管理员
                    // Manager rights are set or cleared only when the target is the logged-in
                    // user.
                    if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                        NsApp.mUserBase.setManagerLevel(1);
                    }
                    break;

                case 15:// 取消管理员
                    if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                        NsApp.mUserBase.setManagerLevel(0);
                    }
                    break;

                case 16:// 禁言
                    if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == (chatMsg.getDstuid())) {
                        Utils.MakeToast("\u60a8\u88ab\u7981\u8a00");

                        // Blocks sending through talkUtil until message 17 lifts it; talkUtil must
                        // already exist, which setEnterRoom ensures.
                        talkUtil.banSpeak = true;
                    }

                    break;

                case 17:// 解除禁言
                    if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                        Utils.MakeToast("\u60a8\u88ab\u89e3\u9664\u7981\u8a00");
                        talkUtil.banSpeak = false;
                    }
                    break;

                case 18:// 踢出
                    // Compares the uids as strings; on a match the room is left through finish.
                    if (NsApp.mUserBase != null && ("" + NsApp.mUserBase.getUid()).equals("" + chatMsg.getDstuid())) {
                        Utils.MakeToast("\u60a8\u88ab\u8e22\u51fa\u623f\u95f4");
                        finish();
                    }
                    break;

                case 11:// 心动赠送
                    if (!mIsLandScape) {
                        showHeart(chatMsg.getGiftCount());
                    }
                    break;

                case 31:// 关注人数
                    if (roomInfo != null) {
                        roomInfo.setFans_count(chatMsg.getAttCount());
                    }
                    // The fan count is stored, and the header count line is redrawn from the user
                    // count, which this message leaves unchanged.
                    if (getActivity() != null && !getActivity().isFinishing() && chatMsg.getAttCount() > 0 && headManager != null) {
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }

                    break;

                case 36:// 礼物库存
                    if (mbLiveGiftManager != null) {
                        mbLiveGiftManager.refreshStock(chatMsg.getGid(),
                                chatMsg.getGiftCount());
                    }
                    break;

                case 61:
                    // Chest progress and openings apply only to type 8 rooms in portrait where the
                    // chest manager exists.
                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.updateProgress(chatMsg.getThestarnum());
                    }
                    break;
                case 72:
                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.openChests(chatMsg.getBox_status());

                        // The lucky-prize dialog is shown only to the user who opened the chest.
                        if (operationManager != null
                                && NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getUid()) {
                            operationManager.showLucky(getActivity(),
                                    chatMsg.getGiftName(), chatMsg.getNum(), chatMsg.getGifttype());
                        }
                    }

                    break;

                case 8:// 送礼消息
                    /****发送礼物消息****/
                    NSLog.e("gift", "\u9001\u793c\u6d88\u606f---------------");
                    // Gift effects follow the viewer's effect setting: the message is queued by
                    // its key, a free slot is nudged, and non-voice portrait rooms also play the
                    // mobile animation over a screen-width by three-quarter-width area, 1080 by
                    // 810 px on a 1080 px screen.
                    if (effectSettingManager.isGift()) {
                        NSLog.i("MBLiveGiftViewManager", "\u6dfb\u52a0\u5230\u6d88\u606f\u961f\u5217  chatMsg = " + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                        mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);

                        notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));

                        if (roomInfo != null && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10
                                && !mIsLandScape) {
                            liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()), NsApp.getScreenWidth(getActivity()) * 3 / 4);
                        }
                    }
                    // The heat value is stored even with effects off; voice-mic rooms redraw it
                    // here, and all rooms redraw it when the gift went to the artist and is not
                    // one of the three excluded ids.
                    if (roomInfo != null) {
                        roomInfo.setHotprice(chatMsg.getHotprice());
                    }
                    if(roomInfo != null){
                        if(roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10 ){
                            if(headManager != null){
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                    }

                    /*送给主播且不是这三种礼物时刷新热力值*/
                    if (chatMsg.getDstuid() == roomInfo.getArtistuid()
                            && chatMsg.getGid() != 2000084
                            && chatMsg.getGid() != 2000085
                            && chatMsg.getGid() != 2000086) {
                        if(headManager != null){
                            headManager.updateHotvalue(roomInfo.getHotprice());
                        }
                    }
                    break;
                case 9:// 中奖
                    // Win effects play only for multiples of at least 500 and when prize effects
                    // are enabled.
                    if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                        liveUtil.showAward(ns_groupgiftview, chatMsg.getWin_beishu());
                    }
                    break;
                case 12:// 广播动画
                    // Dropped while a PK video is on screen.
                    if (canShowBroadCastLayout) {
                        if (mBroadcastAnimManager != null) {
                            mBroadcastAnimManager.handleMessage(chatMsg);
                        }
                    }
                    break;
                case 71:

                    if (!mIsLandScape) {
                        RedPacket redPacket = new RedPacket();
                        // The countdown is shortened by 2 before it reaches the red packet UI, so
                        // 30 becomes 28. The first packet is stored on roomInfo and creates the
                        // manager, later ones update it.
                        redPacket.setRedbag_downtime(chatMsg.getRedbag_downtime() - 2);
                        redPacket.setRedbag_key(chatMsg.getRedbag_key());
                        redPacket.setRedbag_count(chatMsg.getRedbag_count());
                        redPacket.setRedbag_status(chatMsg.getRedbag_status());
                        if (redPacketManager == null) {
                            if (!isDestroy) {
                                roomInfo.setRedbag(redPacket);
                                redPacketManager = new LiveRedPacketManager(MBLiveChatFragment.this.getActivity(), fl_redpacket, roomInfo);
                            }
                        } else {
                            redPacketManager.changeRedPacketInfo(redPacket);
                        }
                    }

                    break;

                case 1001:// 个人信息消息
                    // Only the user's own record is applied: wealth level, rights, rank and
                    // identity are refreshed, the room-bound love and guard data are stored, and
                    // the entry greeting runs once.
                    if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getUid()) {
                        NsApp.mUserBase.setWealthlevel(Utils.getUserLevel(chatMsg.getWealth()));
                        NsApp.mUserBase.setWealth(chatMsg.getWealth());
                        NsApp.mUserBase.setManagerLevel(chatMsg.getManagerLevel());
                        NsApp.mUserBase.setDan(chatMsg.getDan());
                        NsApp.mUserBase.setGrade(chatMsg.getGrade());
                        NsApp.mUserBase.setStar(chatMsg.getStar());
                        NsApp.mUserBase.setIdentity(chatMsg.getSrcidentity());

                        roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                        roomInfo.setScore(chatMsg.getScore());
                        roomInfo.setGuardId(chatMsg.getGuardId());
                        roomInfo.setGuardLevel(chatMsg.getGuardLevel());

                        // A score of 20 at love level 0 plays the love-fans animation.
                        if (roomInfo.getScore() == 20 && roomInfo.getLoveLevel() == 0) {
                            if(headManager != null){
                                headManager.showLoveFansAnimation();
                            }
                        }

                        onEnterRoom();
                    }

                    // Entry effects play for every entering user, portrait only.
                    if (mEnterRoomEffectManager != null && !mIsLandScape) {
                        mEnterRoomEffectManager.handleMessage(chatMsg);
                    }

                    int roomcount1 = chatMsg.getRoomcount();
                    if (roomcount1 > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                        roomInfo.setUsercount(roomcount1);
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }

                    if (chatMsg.getUid() < 10000000) {
                        return;
                    }
                    break;

                case 1100:// 房间人数
                    if (chatMsg.getRoomcount() > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                        roomInfo.setUsercount(chatMsg.getRoomcount());
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }
                    break;

                case 1101:// 房间人数
                    json = chatMsg.getJsonObj();
                    int roomcount2 = json.optInt("roomcount");
                    if (roomcount2 > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                        roomInfo.setUsercount(roomcount2);
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }
                    break;

                case 24:// 刷新用户余额
                    // Balances are updated only for the entry matching the logged-in user; the
                    // gift panel's money view is then redrawn, which needs the gift manager from
                    // setEnterRoom.
                    if (NsApp.mUserBase != null && chatMsg.getUpdateUsers() != null) {
                        for (UserBase base : chatMsg.getUpdateUsers()) {
                            if (NsApp.mUserBase.getUid() == base.getUid()) {
                                NsApp.mUserBase.setMoney(base.getMoney());
                                NsApp.mUserBase.setTokencoin(base.getTokencoin());
                                mbLiveGiftManager.refershMoneyView();
                            }
                        }
                    }
                    break;

                case 25:// 公告
                    // roomheader 1 routes the notice to the headline view, anything else to the
                    // runway marquee.
                    if (chatMsg.getRoomheader() == 1) {
                        mHeadlineManager.handleMessage(chatMsg);
                        break;
                    }
                    mRunwayManager.handleMessage(chatMsg);
                    break;
                case 23:
                    if (mLiveSofaManager != null) {

                        /*隐身状态下头像显示空*/
                        if (chatMsg.getStealthState() == 1) {
                            mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), "", chatMsg.getGiftCount());
                        } else {
                            mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), chatMsg.getAvatarUrl120(),
                                    chatMsg.getGiftCount());
                        }
                    }
                    break;
                case 3001:
                    // Send-result codes: 3 and the codes other than 1 and 8 each show their own
                    // toast, and 1 or 8 show a third.
                    if (chatMsg.getCode() == 3) {
                        MyToast.MakeToast(getActivity(), "\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86,\u6211\u60f3\u9759\u9759\u4e86\uff5e");
                        break;
                    }
                    if (chatMsg.getCode() != 8 && chatMsg.getCode() != 1) {
                        MyToast.MakeToast(getActivity(), "\u53d1\u9001\u5185\u5bb9\u5305\u542b\u654f\u611f\u8bcd");
                        break;
                    }
                    MyToast.MakeToast(getActivity(), "\u60a8\u5df2\u7ecf\u88ab\u7981\u8a00\u4e86\u3002");
                    break;
                case 4001:
                    int code = chatMsg.getCode();
                    // Private-chat send results. Code 3 asks whether to remove the partner from
                    // the blacklist and, on confirm, calls pushToBlacklist with 0 and the private
                    // chat partner's uid; unknown codes show the code.
                    switch (code) {
                        case 1:
                            MyToast.MakeToast(getActivity(), "\u60a8\u5df2\u88ab\u7981\u8a00!");
                            break;
                        case 2:
                            MyToast.MakeToast(getActivity(), "\u53d1\u9001\u5931\u8d25\uff0c\u53d1\u9001\u5185\u5bb9\u7591\u4f3c\u5e7f\u544a!");
                            break;
                        case 3:
                            Utils.remindUserDialog(getActivity(),
                                    "\u786e\u5b9a", "\u53d6\u6d88", "\u5bf9\u65b9\u5df2\u88ab\u60a8\u62c9\u9ed1\uff0c\u662f\u5426\u5c06\u5176\u4ece\u9ed1\u540d\u5355\u5185\u79fb\u51fa\uff1f", 1,
                                    new Utils.CustomDialogListenner() {

                                        @Override
                                        public void confirm(String remindType) {

                                            LiveUtil.pushToBlacklist(0, Long.valueOf(getPrivateChatObject().getUid()), null);
                                        }

                                        @Override
                                        public void cancle() {

                                        }
                                    });
                            break;
                        case 4:
                            MyToast.MakeToast(getActivity(), "\u4f60\u5df2\u88ab\u5bf9\u65b9\u62c9\u9ed1\uff01");
                            break;
                        case 8:
                            MyToast.MakeToast(getActivity(), "\u53d1\u9001\u5931\u8d25\uff0c\u53d1\u9001\u5185\u5bb9\u5305\u542b\u654f\u611f\u8bcd\uff01");
                            break;

                        default:
                            MyToast.MakeToast(getActivity(), "\u804a\u5929\u4fe1\u606f\u5f02\u5e38\uff01code = " + chatMsg.getCode());
                            break;
                    }
                    break;
                case 19:

                    switch (chatMsg.getCode()) {
                        // Code 2 and any unknown code close the room after a toast; 200 is a
                        // normal exit and does nothing.
                        case 2:// 账号登录异常
                            MyToast.MakeToast(getActivity(), "\u60a8\u7684\u5e10\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\u4e86\uff0c\u76f4\u64ad\u95f4\u8fde\u63a5\u5df2\u65ad\u5f00\u3002");
                            finish();
                            break;
                        case 200:
                            /*正常退出*/

                            break;
                        default:
                            MyToast.MakeToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u9646   code = " + chatMsg.getCode());
                            finish();

                    }

                    break;
                case 79:

                    // Activity generation updates apply only outside voice-mic rooms and once the
                    // activity manager exists.
                    if (activityManager != null && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
                        ActivityInformation activityInformation = new ActivityInformation();
                        activityInformation.setId(chatMsg.getId());
                        activityInformation.setActivity_type(chatMsg.getActivity_type());
                        activityInformation.setCurGeneration(chatMsg.getCurGeneration());
                        activityInformation.setOpenType(chatMsg.getOpenType());
                        activityInformation.setPosterbg(chatMsg.getPosterbg());
                        activityInformation.setPosterurl(chatMsg.getPosterurl());
                        activityInformation.setTotalGeneration(chatMsg.getTotalGeneration());
                        activityManager.changeActivityGeneration(activityInformation);
                    }
                    break;
                case 98:
                    // Big wins show their effect under the same 500 and setting rule as id 9; a
                    // positive heat value is redrawn as well.
                    if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                        liveUtil.showEffect(chatMsg);
                    }

                    if(chatMsg.getHotprice() > 0){
                        if(headManager != null){
                            headManager.updateHotvalue(chatMsg.getHotprice());
                        }
                    }
                   break;
                case 99:// 真爱粉
                    // Applies only in signed rooms. Reaching score 20 at level 0 starts the
                    // love-fans animation and schedules LOVEFANS five seconds later to end it; a
                    // positive level is just stored.
                    if (roomInfo.getSigned() == 1) {
                        if (chatMsg.getScore() == 20 && chatMsg.getLoveLevel() == 0) {
                            if (headManager != null && headManager.startLoveFansAnimation(isDestroy)) {
                                handler.sendEmptyMessageDelayed(3, 5000);
                            }
                        } else if (chatMsg.getLoveLevel() > 0) {
                            roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                        }
                    }
                    break;
                case 49:
                    int on_off = chatMsg.getOn_off();
                    // A switch value of 0 means the room was closed: the room list is told to
                    // refresh and the room is left.
                    if (on_off == 0) {
                        MyToast.MakeToast(getActivity(), "\u623f\u95f4\u5df2\u5173\u95ed");
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        finish();
                    }
                    break;
                case 45:
                    AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                    break;

                case 94:
                    // 1 and 3 show the PK anchor bar; 2 ends the PK by hiding the bar and PK video
                    // and showing the results. The value is kept for getPKStatus.
                    if (chatMsg.getIs_pk() == 1) {
                        mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                    } else if (chatMsg.getIs_pk() == 2) {
                        mbLivePkManage.hidePKAnchorInfo();
                        mMBLiveFragment.hidePKVideoView(null);
                        mbLivePkManage.showQualifyingPkEndResule(chatMsg, this);
                        mbLivePkManage.showGamePKRankResult(chatMsg.getPkresult());
                    } else if (chatMsg.getIs_pk() == 3) {
                        mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                    }
                    currentPkstatus = chatMsg.getIs_pk();
                    break;

                case 82:
                    // Sets the PK countdown to 10; message 95 sets the exact value sent by the
                    // server.
                    mbLivePkManage.updataPKRemainTime(10);
                    break;
                case 95:
                    mbLivePkManage.updataPKRemainTime(chatMsg.getTimer_num());
                    break;
                case 96:
                    mbLivePkManage.updataPkAnchorValue(chatMsg.getPkPriceAnchorUid() + "", chatMsg.getPkPrice(), chatMsg.getUserReward());
                    break;
                case 97:
                    PKBlackHouse bhouse = null;
                    // Save types 1 and 2 free a room from the black house: if it is this room the
                    // flags are cleared, and an empty room id returns early. Types 3 and 4 set the
                    // state from bhouse status "1". The header is redrawn only while attached.
                    if (chatMsg.getSaveType() == 1 || chatMsg.getSaveType() == 2) {
                        if (TextUtils.isEmpty(chatMsg.getSaveRid()))
                            return;
                        if (chatMsg.getSaveRid()
                                .equals("" + roomInfo.getRid())) {
                            roomInfo.setBlackHouse(0);
                            roomInfo.setBhouse(null);
                        }

                        mbLivePkManage.upDataPKResult("" + chatMsg
                                .getSaveRid());
                        if (isAdded() && headManager != null) {
                            headManager.initAnchorInfo(roomInfo);
                        }

                    } else if (chatMsg.getSaveType() == 3 || chatMsg.getSaveType() == 4) {
                        bhouse = chatMsg.getBhouse();
                        if ("1".equals(bhouse.getStatus())) {
                            roomInfo.setBlackHouse(1);
                        } else {
                            roomInfo.setBlackHouse(0);
                        }
                        roomInfo.setBhouse(bhouse);
                        if (isAdded() && headManager != null) {
                            headManager.initAnchorInfo(roomInfo);
                        }
                    }
                    break;

                case 201:
                    // Rescue confirmed: a toast for type "1", the confirm dialog is closed if
                    // open, and the portrait water button is hidden.
                    if (chatMsg.getType().equals("1")) {
                        MyToast.MakeSysToast(getActivity(), "\u89e3\u6551\u6210\u529f");
                    }
                    if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
                        immortalWaterDialog.cancel();
                        MyToast.MakeSysToast(getActivity(), "\u89e3\u6551\u6210\u529f");
                    }
                    if (!mIsLandScape) {
                        iv_immortal_water.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 202:
                    if (!mIsLandScape) {
                        // The turntable manager is created on first use; a non-zero heat value
                        // carried by the turntable data also refreshes the header.
                        if (mTurntableManeger == null) {
                            //转盘弹窗，
                            mTurntableManeger = new TurntableManeger(getActivity(),
                                    tv_turntable_popup, iv_turntable_popup, roomInfo);
                        }
                        mTurntableManeger.sttingData(
                                chatMsg.getmInitTurntableBean());

                        if (chatMsg != null && roomInfo != null && chatMsg.getmInitTurntableBean().getHotprice() != 0) {
                            roomInfo.setHotprice(chatMsg.getmInitTurntableBean().getHotprice());
                            if(headManager != null){
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                    }
                    break;

                case 13:
                    //添加飞屏
                    handlerFlyWord(chatMsg);
                    if(headManager != null){
                        headManager.updateHotvalue(roomInfo.getHotprice());
                    }
                    break;
                case 210:

                    VoiceData audoData = chatMsg.getAudoData();
                    NSLog.e(TAG, "MESSAGE_VOICE_UPDATA----" + audoData + "----" + audoData.getTopicContent());
                    if (roomInfo != null) {
                        // The voice manager is created lazily for types 18 and 19 only, configured
                        // for show (18) or voice (19) mode, and then loaded with the seat data;
                        // other types only update a manager that already exists.
                        if (mbLiveVoiceManeger == null) {
                            if (roomType == 19 || roomType == 18) {
                                mbLiveVoiceManeger = new MBLiveVoiceManeger(getActivity(), rl_voice_root, roomInfo, false);
                                mbLiveVoiceManeger.setFragment(this);
                                if (roomType == 18) {
                                    UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                                    mbLiveVoiceManeger.showAloeMic(18);//秀场
                                } else if (roomType == 19) {
                                    mbLiveVoiceManeger.showAloeMic(19);//语音
                                }
                                mbLiveVoiceManeger.initAloeMicData(audoData);
                            }
                        }
                        if (mbLiveVoiceManeger != null) {
                            mbLiveVoiceManeger.initAloeMicData(audoData);
                        }
                    }
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.showOnLine();
                    }

                    break;
                case 1009:
                    notifyGiftTip(true);
                    break;

                case 116:

                    Log.e("RRRRRR", "\u5e74\u517d  ------   116   " + chatMsg.getNianStatus());
                    if(liveUtil != null && !mIsLandScape){
                        // Year monster state: status 0 or activity 0 hides the bar and stops the
                        // animation; status 5 hides the bar and plays its animation; status 2 only
                        // updates the bar; any other status shows the bar, plays the animation and
                        // updates the bar.
                        if(chatMsg.getNianStatus() == 0 || chatMsg.getActStatus() == 0){
                            if(fl_blood != null){
                                fl_blood.setVisibility(View.GONE);
                            }
                            if(liveUtil != null){
                                liveUtil.stopMonsterAnim();
                            }

                        }else{
                            if(chatMsg.getNianStatus() == 0 || chatMsg.getNianStatus() == 5){
                                if(fl_blood != null){
                                    fl_blood.setVisibility(View.GONE);
                                }
                                if (chatMsg.getNianStatus() == 5){
                                    if(liveUtil != null){
                                        liveUtil.showYearAnimSvga(chatMsg.getNianStatus());
                                    }
                                }
                            }else if(chatMsg.getNianStatus() == 2){
                                setMonsterProgress(chatMsg.getFullBlood(), chatMsg.getLeftBlood());

                            }
                            else{
                                if(fl_blood != null){
                                    fl_blood.setVisibility(View.VISIBLE);
                                }
                                if(liveUtil != null){
                                    liveUtil.showYearAnimSvga(chatMsg.getNianStatus());
                                }
                                setMonsterProgress(chatMsg.getFullBlood(), chatMsg.getLeftBlood());
                            }
                        }

                    }
                    break;
                case 120:
                    int airdrop_downtime = chatMsg.getAirdrop_downtime();
                    liveUtil.showAirDrop(0, airdrop_downtime, false);
                    NSLog.e("11\u6253\u5370\u7a7a\u6295\u5269\u4f59\u65f6\u95f4"+airdrop_downtime);
                    break;
                case 55:
                    json = chatMsg.getJsonObj();
                    // Defaults to 1 so a message without JSON still restarts the refill.
                    int isGetLover = 1;
                    if (json != null) {
                        heartNum = json.optInt("loverCount") + "";
                        isGetLover = json.optInt("isGetLover");
                    }
                    // Pending ticks are removed first so only one refill loop runs; progress
                    // restarts from 0 and a new loop starts only when isGetLover is 1.
                    handler.removeMessages(4000);
                    progress = 0;
                    if (heartProgress != null) {
                        heartProgress.setProgress(progress);
                    }
                    setHeartNum(heartNum);
                    if (isGetLover == 1) {
                        Message message = handler.obtainMessage();
                        message.what = 4000;
                        handler.sendMessage(message);
                    }
                    break;

                case 59:
                    if (roomInfo != null) {
                        roomInfo.setSendType(chatMsg.getSendType());
                    }
                    break;

                case 62:
                    if (chatMsg.getInVoiceLive() == 1) {
                        if (mMBLiveFragment != null) {
                            mMBLiveFragment.showTianlaiDialog(chatMsg.getInRid());
                        }
                    }
                    break;

                case 63:
                    // Type 2 withdraws the stars and hides the chests; type 1 reissues them with a
                    // new count and key and shows the chests again.
                    if (chatMsg.getNatureType() == 2) {
                        resetNatureStar(false, 0);
                        if (mbLiveChestsManager != null) {
                            mbLiveChestsManager.hideChests();
                        }
                        break;
                    }
                    if (chatMsg.getNatureType() == 1) {
                        resetNatureStar(true, chatMsg.getVoiceStar());
                        starKey = chatMsg.getStarKey();
                        if (mbLiveChestsManager != null) {
                            mbLiveChestsManager.showChestsAgain();
                        }
                    }
                    break;

                case 1006:
                    if (roomInfo != null) {
                        NSLog.e("MESSAGE_ACHIEVE_EFFECT"+"-----"+" show");
                        liveUtil.showAchieveEffect(chatMsg);
                    }
                    break;
                case 46:
                    String nexturl;
                    String videoUrl;
                    NSLog.e("up" + " ---------");
                    // Builds the new stream URL as the line prefix plus the flow name, or plus the
                    // anchor room id when no flow is given; prefix P and room 123 give P123.
                    nexturl = TextUtils.isEmpty(chatMsg.getVideo_flow()) ?
                            chatMsg.getVideo_linedown() + chatMsg.getAnchorRid() :
                            chatMsg.getVideo_linedown() + chatMsg.getVideo_flow();
                    videoUrl = nexturl;

                    // Type 8 chests are reset because they belong to the previous mic holder.
                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.resetChests();
                    }
                    // The player is switched, the current screen mode reapplied, the room list
                    // refreshed and the new mic holder's info loaded.
                    mMBLiveFragment.restPlayUrl("" + chatMsg.getAnchorRid(), chatMsg.getVideo_linedown(), videoUrl, chatMsg.getVideo_line());
                    mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, true);

                    AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                    resetAnchorInfo("" + chatMsg.getAnchorRid());
                    break;
                case 47:// 下麦
                    //检测下麦的是否是当前连麦主播
                    if (roomInfo != null && roomInfo.getVoiceMicInfo() != null
                            && !TextUtils.isEmpty(chatMsg.getRid())) {
                        // Only the mic holder who is on air matters: the anchor info returns to
                        // this room and the player is released without stopping playback.
                        // Integer.parseInt throws if the room id is not numeric.
                        if (Integer.parseInt(chatMsg.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                            resetAnchorInfo("" + roomInfo.getRid());
                            mMBLiveFragment.releaseWhithoutStopPlay();
                        }
                    }
                    AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                    break;

                case 50:// 上麦
                    AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                    break;

                case 1008:
                    // Flowers update heat by the same rules as gifts and then may trigger the
                    // one-time thank-you tip.
                    if (roomInfo != null) {
                        roomInfo.setHotprice(chatMsg.getHotprice());
                    }

                    // 更新热力
                    if(roomInfo != null){
                        if(roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10){
                            if(headManager != null){
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                    }

                    if ( (chatMsg.getDstuid() == roomInfo.getArtistuid())
                            && chatMsg.getGid() != 2000084
                            && chatMsg.getGid() != 2000085
                            && chatMsg.getGid() != 2000086) {
                        if(headManager != null){
                            headManager.updateHotvalue(roomInfo.getHotprice());
                        }
                    }

                    onReciveSendFlower();
                    break;

                case 81:
                    if (NsApp.mUserBase != null) {
                        if (chatMsg.getUid() == NsApp.mUserBase.getUid()) {
                            // A rank that rose above the cached one is passed to the PK manager
                            // for display; the cached rank itself is not changed here.
                            if (NsApp.mUserBase.getDan() < chatMsg.getDan()) {
                                if (mbLivePkManage != null) {
                                    mbLivePkManage.showDan = chatMsg.getDan();
                                    mbLivePkManage.isDanChange = true;

                                }
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        } else if (msg.what == 80001) {
            // Connection states appear as local notices (msgId 1000), which both list filters add
            // immediately.
            ChatMessage message = new ChatMessage();
            message.setMsgId(1000);
            message.setContent("\u804a\u5929\u670d\u52a1\u5668\u8fde\u63a5\u6210\u529f");
            changeChatAdapter(message);
        } else if (msg.what == 80002) {
            ChatMessage message = new ChatMessage();
            message.setMsgId(1000);
            message.setContent("\u6b63\u5728\u8fde\u63a5\u804a\u5929\u670d\u52a1\u5668...");
            changeChatAdapter(message);
        } else if (msg.what == 80004) {
            ChatMessage message = new ChatMessage();
            message.setMsgId(1000);
            message.setContent("\u7f51\u7edc\u5f02\u5e38\uff0c\u804a\u5929\u670d\u52a1\u5668\u8fde\u63a5\u65ad\u5f00");
            changeChatAdapter(message);
        }
    }

    /**
     * The parent updates its own gift hint and this fragment swaps the gift button icon.
     */
    private void notifyGiftTip(boolean isNotify) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.notifyGiftTip(isNotify);
        }
        if (getActivity() != null && mGiftIv != null) {
            switchGiftIv(isNotify);
        }

    }

    @Override
    public void hidePKVideo(View v) {
        setCanShowBroadCastLayout(true);
        if (mMBLiveFragment != null) {
            mMBLiveFragment.resetRadio(roomType);
        }
        if (roomType == 6) {
            mMBLiveFragment.switchVideoMode(true, mScreenModIv, false);
        } else {
            if (roomType != 5) {
                mMBLiveFragment.switchVideoMode(false, mScreenModIv, false);
            }
        }
        mMBLiveFragment.hidePKVideoView(v);
    }

    public void changePKvoice(boolean ispk) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.changePKViewvoice(ispk);
        }
    }

    /**
     * 是否显示列表和输入框
     */
    public void isShowChatAndFooterView(boolean boo) {
        if (mChatListLv != null && mFooterView != null) {
            if (boo) {
                UIShowsUtils.showsMeaneger(mChatListLv, mFooterView, 0);
            } else {
                UIShowsUtils.showsMeaneger(mChatListLv, mFooterView, 4);
            }
            if (mIsLandScape) {
                UIShowsUtils.showsMeaneger(mChatListLv, 8);
            }
        }

    }

    /**
     * Wires the room into everything. The parent calls it once the room has loaded, and
     * reinitializeView replays it after a layout swap, so each manager it builds is tied to the
     * current views. Returns at once if the room or the parent is missing.
     */
    public void setEnterRoom(RoomInfo mRoomInfo) {
        NSLog.bfE("---LiveChatFragment  void setEnterRoom--");
        if (mRoomInfo == null || mMBLiveFragment == null) {
            return;
        }
        roomInfo = mRoomInfo;
        if (mChatAdapter != null) {
            mChatAdapter.setRoomInfo(roomInfo);
        }
        effectSettingManager = mMBLiveFragment.getEffectSettingManager();
        if (mDanmuView != null) {
            mDanmuView.start();
        }
        if (mDanmuViewChat != null) {
            mDanmuViewChat.start();
        }
        // A new TalkUtil on each call; the heart callback shows the new count and, when isFull is
        // 1, restarts the refill loop, while the flower callback drives the gift hint.
        talkUtil = new TalkUtil(getActivity(), ClientManager.getInstance(), MBLiveChatFragment.this, true);
        talkUtil.setHearNumListener(new TalkUtil.HeartNum() {
            @Override
            public void heartNumCallBack(String heartNum, int isFull) {
                MBLiveChatFragment.this.heartNum = heartNum;
                heartProgress.setProgress(progress);
                heartNumTv.setText(MBLiveChatFragment.this.heartNum);

                if (isFull == 1) {
                    Message message = handler.obtainMessage();
                    message.what = 4000;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void flowerNumCallBack(int flowerNum) {
                if (flowerNum > 0) {
                    notifyGiftTip(true);
                } else {
                    notifyGiftTip(false);
                }

            }
        });
        if (roomInfo.isbanspeek()) {
            talkUtil.banSpeak = true;
        }

        // Voice-mic rooms pick the current mic holder as the anchor; micRid 0 means nobody is on
        // the mic, so the artist is used and the star button hidden.
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
            if (roomInfo.getVoiceMicInfo().getMicRid() == 0) {
                anchor = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
                resetNatureStar(false, 0);
            } else {
                anchor = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()), roomInfo.getVoiceMicInfo().getMicNickname());
                resetNatureStar(true, roomInfo.getVoiceStar());
            }
            starKey = roomInfo.getVoiceKey();
        } else {
            anchor = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
        }

        talkUtil.addForAnchor(anchor);

        // A missing header manager is built against the root; an existing one is refilled now, or
        // one second later through message 5 when there is no root yet.
        if (headManager == null && null != rootView) {
            headManager = new MBLiveHeadManager(MBLiveChatFragment.this, getActivity(), rootView);
        } else {
            if (rootView != null) {
                headManager.initAnchorInfo(roomInfo);
            } else {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        }


        // The gift manager is rebuilt on each call and starts with the anchor as the target.
        mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView,
                roomInfo, giftnum_input_stub, this);
        mbLiveGiftManager.setSendGiftObject(anchor);
        mbLiveGiftManager.logingMBLiveGiftView();
        mbLiveGiftPopOnDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the gift panel clears the static gift target, restores the chat list,
                // stops the panel's timer, sets the gift hint from the remaining flowers and
                // broadcasts that the panel went down.
                MbLiveGiftManager.sendGiftObject = null;
                isShowChatAndFooterView(true);
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.removeTime();
                    if (mbLiveGiftManager.getFlowerNum() > 0) {
                        notifyGiftTip(true);
                    } else {
                        notifyGiftTip(false);
                    }
                }

                AppBroadcastHelper.getInstance()
                        .sendBroadcast("action_gift_down");
            }
        };
        // 竖版活动开启宝箱
        if (!mIsLandScape && mbLiveChestsManager == null && roomInfo.getRoomType() == 8) {
            mbLiveChestsManager = new MbLiveChestsManager(mChestsStub);
        }
        if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8 && roomInfo.getBox_start() == 1) {
            mbLiveChestsManager.showChests();
            mbLiveChestsManager.updateProgress(roomInfo.getThestarnum());
            // Prize entries 0 and 1 with status 3 mark chests 1 and 2 as already opened; fewer
            // than two entries skips this.
            if (roomInfo.getBox_prize() != null && roomInfo.getBox_prize().size() >= 2) {
                if (roomInfo.getBox_prize().get(0) != null && roomInfo.getBox_prize().get(0).getStatusX() == 3) {
                    mbLiveChestsManager.openChests(1);
                }
                if (roomInfo.getBox_prize().get(1) != null && roomInfo.getBox_prize().get(1).getStatusX() == 3) {
                    mbLiveChestsManager.openChests(2);
                }
            }
            // With nobody on the mic the chests are hidden again.
            if(roomInfo.getVoiceMicInfo().getMicRid() == 0){
                mbLiveChestsManager.hideChests();
            }
        }


        if (mLiveSofaManager == null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        }
        if (mbLatelyUserManager == null) {
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
            UserBase mUserBase = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
            mUserBase.setHeadimage120(roomInfo.getHeadimage());
            mUserBase.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
            mbLatelyUserManager.updateLatelyUbdate(mUserBase);
        }


        if (mbPrivateChatManager == null) {
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }

        // From here on roomType is the server's value, not the creation argument.
        roomType = roomInfo.getRoomType();
        setScreenMode(roomType);

        if (roomInfo != null && roomInfo.getRedbag() != null && redPacketManager == null) {
            redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
        }

        // Activity posters appear only outside voice-mic rooms and only when the room has at least
        // one activity.
        if (roomInfo != null && roomInfo.getActivity() != null && roomInfo.getActivity().size() > 0
                && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
            UIShowsUtils.showsMeaneger(vs_activity_poster, 0);
            if (null == activityManager) {
                activityManager = new ActivityManagerUtils(getActivity(), this, roomInfo, vs_activity_poster);
            }
            activityManager.showActivityPosterView(roomInfo.getActivity());
        } else {
            UIShowsUtils.showsMeaneger(vs_activity_poster, 8);
        }

        if ((roomInfo.getInVoiceLive() == 1 && ("666".equals(roomInfo.getInrid()) || "999".equals(roomInfo.getInrid())))
                || !NsApp.currentNetType.equals(NsApp.NetType.WIFI) ||
                mIsLandScape) {
        } else {
            roomInfo.getRoomType();
        }

        // The PK manager is rebuilt against the current views on every call.
        mbLivePkManage = new MBLivePKManager(getActivity(), mPKViewStub, pk_anchorinfo_view, this, roomInfo, rootView, liveUtil);
        prepareMBLiveVoiceManager();

        showFollowTipsLogic();
        mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        loadSeat();
        // The monster state and turntable icon exist only in portrait.
        if (!mIsLandScape) {
            initMonsterStatus();
            mTurntableManeger = new TurntableManeger(getActivity(), tv_turntable_popup, iv_turntable_popup, roomInfo);
            mTurntableManeger.showIco(false);
        }
    }

    /**
     * Creates the voice-seat manager once, for types 18 and 19 only. It loads the seat data, marks
     * the room offline when status is 0, and routes seat taps to the mic-link dialog or a reward
     * dialog.
     */
    private void prepareMBLiveVoiceManager() {
        if (roomInfo == null) return;
        if (roomType == 19 || roomType == 18) {
            if (mbLiveVoiceManeger != null) return;
            mbLiveVoiceManeger = new MBLiveVoiceManeger(getActivity(), rl_voice_root, roomInfo, false);
            mbLiveVoiceManeger.setFragment(MBLiveChatFragment.this);
            if (roomType == 18) {
                UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                mbLiveVoiceManeger.showAloeMic(18);
            } else if (roomType == 19) {
                // Type 19 also fetches the mic queue for the room.
                mbLiveVoiceManeger.showAloeMic(19);
                mbLiveVoiceManeger.getMicListData(roomId);
            }
            mbLiveVoiceManeger.initAloeMicData(roomInfo.getAudoData());
            if (roomInfo.getStatus() == 0) {
                mbLiveVoiceManeger.showOffLine();
            }
            mbLiveVoiceManeger.setAudiencePushStreamingCallBack(new MBLiveVoiceManeger.AudiencePushStreamingCallBack() {
                @Override
                public <T> void audiencePushStreaming(T responseString, final int position) {
                    showAudienceDialogs(position);
                }
            });
            // view交互
            mbLiveVoiceManeger.setMBLiveVoiceManegerAdapterCallBack(new MBLiveVoiceManeger.MBLiveVoiceManegerAdapterCallBack() {
                @Override
                public <T> void showAudienceDialog(T responseString, int position) {
                    showAudienceDialogs(position);
                }

                @Override
                public <T> void showAnchorDialog(T responseString) {

                }

                @Override
                public <T> void showRewardDialog(MoreVoiceUserInfo info) {
                    // A missing user id becomes "0"; a non-numeric one makes Long.valueOf throw.
                    // Identity "3" opens dialog type 8, managers get 2, other users 3, and guests
                    // get nothing.
                    String uid = info.userId == null ? "0" : info.userId;
                    UserBase mUser = new UserBase(Long.valueOf(uid), info.userName);
                    if (NsApp.mUserBase != null && TextUtils.equals(NsApp.mUserBase.getIdentity(), "3")) {
                        operationManager.showOperationDialog(getContext(), 8, 5, null, mUser, roomId, "", null, null, null, MBLiveChatFragment.this, roomType);
                    } else {
                        if (NsApp.mUserBase == null) return;
                        int type = NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3;
                        operationManager.showOperationDialog(getContext(), type, 5, null, mUser, roomId, "", null, null, null, MBLiveChatFragment.this, roomType);
                    }
                }
            });
        }
    }

    /**
     * Loads the year monster state; a missing body, an inactive event or no blood left hides the
     * bar, otherwise the animation plays and the bar fills one second later through message 181.
     * Both long blood values are cast to int for the message.
     */
    private void initMonsterStatus() {
        NSAsyncHttpClient.getInstance().get("https://www.liveapp.example/activity/activity_2019newyear/getNianInfo", null,
                new BaseJsonHttpResponseHandler<YearActivityStatus>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, YearActivityStatus status) {
                        if (status == null || status.getData() == null) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else if (status.getData().getActStatus() == 0) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else if (status.getData().getLeftBlood() <= 0L) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else {
                            showMonsterAnimation(status.getData().getNianStatus());
                            Message message = Message.obtain();
                            message.arg1 = (int) status.getData().getLeftBlood();
                            message.arg2 = (int) status.getData().getFullBlood();
                            message.what = 181;
                            handler.sendMessageDelayed(message, 1000);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, YearActivityStatus errorResponse) {
                        UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                    }

                    @Override
                    protected YearActivityStatus parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        YearActivityStatus status;
                        try {
                            status = gson.fromJson(rawJsonData, YearActivityStatus.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            status = null;
                        }
                        return status;
                    }
                });
    }

    /**
     * Stores the star count and shows or hides the star button; the count badge is hidden when the
     * level is 0.
     */
    private void resetNatureStar(boolean isShow, int starLevel) {
        starNum = starLevel;
        if (isShow) {
            UIShowsUtils.showsMeaneger(rl_natureStar, View.VISIBLE);
            if(null != iv_natureStar){
                iv_natureStar.setImageResource(R.drawable.nature_star_anim);
                natureStarAnimation = (AnimationDrawable) iv_natureStar.getDrawable();
                natureStarAnimation.start();
            }

            if (starLevel == 0) {
                UIShowsUtils.showsMeaneger(iv_star_num, View.GONE);
            } else {
                UIShowsUtils.showsMeaneger(iv_star_num, View.VISIBLE);
                Utils.setStarNum(starLevel, iv_star_num);
            }
        } else {
            UIShowsUtils.showsMeaneger(rl_natureStar, View.GONE);
        }
    }

    /**
     * Opens the anchor card for logged-in users, sending guests to login. The "666" room and
     * voice-mic rooms open dialog kind 6 keyed by the mic holder's room id, and other rooms kind 4
     * keyed by roomId; managers get viewer type 2, others 3.
     */
    private void showAnchorInfo() {
        if (roomInfo == null || NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
            return;
        }
        if (roomId.equals("666")) {
            operationManager.showOperationDialog(
                    getActivity(),
                    NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                    6,
                    roomInfo,
                    null,
                    roomInfo.getVoiceMicInfo().getMicRid() + "",
                    "",
                    null,
                    anchorInfo,
                    null,
                    this, 1);
            return;
        } else if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
            operationManager.showOperationDialog(
                    getActivity(),
                    NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                    6,
                    roomInfo,
                    null,
                    roomInfo.getVoiceMicInfo().getMicRid() + "",
                    "",
                    null,
                    anchorInfo,
                    null,
                    this, 1);
            return;
        }
        operationManager.showOperationDialog(
                getActivity(),
                NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                4,
                roomInfo,
                null,
                roomId,
                "",
                null,
                anchorInfo,
                null,
                this, 1);
    }

    private void dismissAnchorDialog() {
        if (operationManager != null) {
            operationManager.dialogDismiss();
        }
    }

    @Override
    public void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo) {
        operationManager.showPKAnchorDialog(getActivity(), pkAnchorInfo);
    }

    /**
     * Follows the opposing PK anchor; on code 200 that anchor's follow button is hidden on the UI
     * thread, and the other codes get the same toasts as doUnAttTask.
     */
    @Override
    public void pkAnchorAttention(final View iv_attentionMember, PKAnchorInfo pkAnchorInfo) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", pkAnchorInfo.getUid());
        params.put("identify", 1);
        params.put("token", NsApp.mUserBase.getToken());
        String url = "https://api.liveroom.example/user/subscribeFollow";
        client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2,
                                  BaseResultInfo info) {
                if (info == null
                        || getActivity() == null
                        || getActivity().isFinishing()) {
                    return;
                }
                if (info.getCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            iv_attentionMember.setVisibility(View.GONE);
                        }
                    });
                    MyToast.MakeToast(getActivity(), "关注成功！");
                } else if (4403 == info.getCode()) {
                    MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                } else if (4404 == info.getCode()) {
                    MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                } else if (4405 == info.getCode()) {
                    MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                } else {
                    String msg = info.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "关注失败！ 错误码 = " + info.getCode();
                    }
                    MyToast.MakeToast(getActivity(), msg);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                  String arg3, BaseResultInfo info) {
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            protected BaseResultInfo parseResponse(String response, boolean isFailure) throws Throwable {
                Gson g = new GsonBuilder().create();
                BaseResultInfo data = null;
                try {
                    data = g.fromJson(response, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return data;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 18 and 19 are the PK room types, which report their own statistics events
        if (id == R.id.iv_anchor_avatar//屏幕正中心头像弹层
                || id == R.id.iv_pk_punishment//大屏幕头像左顶部惩罚人
                || id == R.id.ll_liveroom_liveinfo) {//顶部左侧列表
            if (Utils.isNotClickable()) {
                return;
            }
            // An anchor in the black house shows the PK punishment view instead of the anchor
            // card.
            if (roomInfo.getBlackHouse() == 0) {
                showAnchorInfo();
            } else {
                mbLivePkManage.showPkAnchorPunishment();
            }

            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51000");
            } else {
                StatisticsUtil.onEvent("90015");
            }
        } else if (id == R.id.iv_mb_liveroom_gift) {
            if (mbLiveGiftManager != null) {
                // A normal gift tap clears any seat target picked from the voice seats.
                mbLiveGiftManager.setSendMoreVoiceGiftObject(null);
            }
            prepareLiveRoomGift();
        } else if (id == R.id.iv_mb_liveroom_more_function) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_car));
                return;
            }
            // Opening the menu clears the task badge that getUserInfo sets when taskStatus is 1.
            if (NsApp.mUserBase.getTaskStatus() == 1) {
                switchMoreIv(false);
            }
            showDrawerMenu();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51003");
            } else {
                StatisticsUtil.onEvent("90020");
            }
        } else if (id == R.id.iv_sounds_attention) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
                return;
            }
            // A room flagged as blacked shows a toast instead of following.
            if (roomInfo.getIsBlack() == 1) {
                Utils.MakeToast(getResources().getString(R.string.blacktips_success));
                return;
            }
            doUnAttTask(roomInfo, NsApp.mUserBase.getToken());
        } else if (id == R.id.iv_add_attention) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
                return;
            }
            if (roomInfo.getIsBlack() == 1) {
                Utils.MakeToast(getResources().getString(R.string.blacktips_success));
                return;
            }
            doUnAttTask(roomInfo, NsApp.mUserBase.getToken());
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51004");
            } else {
                StatisticsUtil.onEvent("90021");
            }
        } else if (id == R.id.ll_lovefans_hint || id == R.id.iv_lovefans) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
                return;
            }
            if (headManager != null) {
                headManager.setLoveFansIcon();
            }
            showTrueLoveFans();
        } else if (id == R.id.iv_mb_liveroom_chat) {//公聊
            if (NsApp.mUserBase == null) {//游客禁止发言
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            // Opens the input aimed at everyone, without a special panel.
            switchFooter(true, false);
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51005");
            } else {
                StatisticsUtil.onEvent("90022");
            }
        } else if (id == R.id.iv_mb_liveroom_privatechat) {//私聊
            if (NsApp.mUserBase == null) {//游客禁止发言
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            // Opening the recent chats clears the unread icon.
            switchPrivateChatIv(false);
            showLatelyChatUserView();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51006");
            } else {
                StatisticsUtil.onEvent("90023");
            }
        } else if (id == R.id.iv_mb_liveroom_screenmod) {//切换全屏模式
            isFullScreenMode = !isFullScreenMode;
            if(roomInfo==null){
                return;
            }
            if (mMBLiveFragment.getPkViewStatus() && !mIsLandScape) {
                MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
                return;
            }
            // This local shadows the field and reads the type from roomInfo. Type 5 rotates the
            // activity and only refreshes the icon; other types switch the video mode in place.
            int roomType = roomInfo.getRoomType();
            Log.e("RRRRRR", "切换roomType" + roomType);
            if (roomType == 5) {
                switchScreenCheck();
            } else {
                switchScreenMod(true);
            }
            if (isFullScreenMode) {
                if (roomType == 5) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                StatisticsUtil.onEvent("97001");
            } else {
                if (roomType == 5) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                StatisticsUtil.onEvent("97002");
            }
        } else if (id == R.id.vv_float_click) { //悬浮的键盘按钮
            // The click catcher closes the keyboard panel first; with no keyboard showing it
            // removes the input and brings the footer back.
            if (mMBInputHelper != null) {
                if (isKeyBoardShowing) {
                    mMBInputHelper.hidePanelAndKeyboard();
                } else {
                    mMBInputHelper.goneInputLayout();
                }
            }
            if (!isKeyBoardShowing) {
                showFooterView();
            }
        } else if (id == R.id.ll_liveroom_coin) {//礼物榜
            showFans();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51008");
            } else {
                StatisticsUtil.onEvent("90025");
            }
        } else if (id == R.id.iv_sofa_gateway) {
            //沙发系统
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_car));
                return;
            }
            showSeat();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51007");
            } else {
                StatisticsUtil.onEvent("90024");
            }
        } else if (id == R.id.iv_firstCharge) {
            //首冲标志
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getContext(), getResources().getString(R.string.live_login_more));
                return;
            }
            if (chargeGuideDialogManager != null) {
                StatisticsUtil.onEvent("95111");
                chargeGuideDialogManager.showChargeGuideDialog(new LiveRechargeGuideManager.RechargeGuideCallBack() {
                    @Override
                    public void dialogDismiss() {
                        //首冲按钮消失，动画停止，记录时间戳
                        if (NsApp.mUserBase != null) {
                            firstCharge.setVisibility(View.GONE);
                            if (fristChargeAnimation != null && fristChargeAnimation.isRunning()) {
                                fristChargeAnimation.stop();
                            }
                            MySharedPrefs.write(NsApp.applicationContext, NsApp.mUserBase.getUid() + "", "ChargeGuideHitData", Utils.getCurrentTimeDateYMD());
                            //设置为不首冲
                            NsApp.showFirstCharge = false;
                        }
                    }
                });
            }
            StatisticsUtil.onEvent("90026");
        } else if (id == R.id.ll_novice) {
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getContext(), getResources().getString(R.string.live_login_more));
                return;
            }
            if (mIsLandScape) {
                return;
            }
            iv_firstCharge_novice.setVisibility(View.GONE);
            new NaviceDialogUtils();
        } else if (id == R.id.rl_heart_layout) {
            //喜欢
            if (Utils.isNotClickable()) {
                return;
            }
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getContext(), getResources().getString(R.string.live_login_more));
                return;
            }
            // Sends the displayed heart count, which must parse as an int.
            getTalkUtil().sendHeart(Integer.parseInt(heartNum), roomId, heartlayout);
            StatisticsUtil.onEvent("90001");
        } else if (id == R.id.rl_natureStar) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getContext(), getResources().getString(R.string.live_login_more));
                return;
            }
            // The star animation plays on every tap, but a star is sent only when mic info exists
            // and stars remain; the callback stores the new count and hides the badge at 0.
            sendStarAnima();
            if (roomInfo.getVoiceMicInfo() != null && starNum > 0) {
                getTalkUtil().sendStar(roomInfo.getVoiceMicInfo().getMicUid() + "", starKey, roomInfo.getRid() + "", rl_natureStar, new CallBack() {
                    @Override
                    public void doClick(String starID, int num) {
                        starNum = num;
                        if (num > 0) {
                            Utils.setStarNum(starNum, iv_star_num);
                        } else {
                            iv_star_num.setVisibility(View.GONE);
                        }
                    }
                });
            }
            StatisticsUtil.onEvent("90000");
        } else if (id == R.id.fl_souds_anchor_info) {
            if (mContentFltManager == null) {
                mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
                mContentFltManager.setLandSpace(mIsLandScape);

            }
            mContentFltManager.showFloat(6, null);
        } else if (id == R.id.tv_liveroom_anchor_name) {
            if (Utils.isNotClickable()) {
                return;
            }
            showAnchorInfo();
        } else if (id == R.id.iv_mb_liveroom_screenshot) {
            if (Utils.isNotClickable()) {
                return;
            }
            // The button stays disabled until onActivityResult gets a capture result, which
            // prevents repeated requests; the file name is "screenshot_" plus the current time in
            // milliseconds.
            mScreenShotIv.setEnabled(false);
            screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
            requestScreenShot();
        } else if (id == R.id.view_touch) {
            if (mIsLandScape) {
                checkHideScreen();
            }
        } else if (id == R.id.lav_viewer_list) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (NsApp.mUserBase != null) {
                showAudienceList();
            } else if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51009");
            } else {
                StatisticsUtil.onEvent("90028");
            }
        } else if (id == R.id.tv_guard_gateway) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (NsApp.mUserBase != null) {
                // Uses the cached anchor info; without it the info is fetched with isRefresh set,
                // and the guard list opens when it arrives.
                if (anchorInfo != null) {
                    showGuardList((ArrayList) anchorInfo.getGuardList());
                } else {
                    fetchAnchorInfo(roomId, true);
                }
            } else if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            StatisticsUtil.onEvent("90028");
        } else if (id == R.id.iv_mb_liveroom_voice) {//连麦
            if (Utils.isNotClickable()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_broadcast));
                return;
            }
            // Only requests the microphone permission when it is missing.
            toAccessMicPer();
        } else if (id == R.id.iv_turntable_popup) {//幸运转盘按钮
            if (mTurntableManeger == null) {
                mTurntableManeger = new TurntableManeger(getActivity(), tv_turntable_popup, iv_turntable_popup, roomInfo);
            }
            mTurntableManeger.showTurnble();
        } else if (id == R.id.iv_immortal_water) {//不朽聚仙返权限按钮
            // The first water of a PK goes through a confirm dialog; later taps send at once until
            // the counter is reset.
            if (immortalWaterClike == 0) {
                View.OnClickListener immortalWaterListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        giveImmortaWater();
                    }
                };
                immortalWaterDialog = Utils.immortalWater(getActivity(), immortalWaterListener);
            } else {
                giveImmortaWater();
            }
        } else if (id == R.id.fl_chat_lianmai_ing) {
            // -1 means the dialog was opened from the status bar, not from a specific seat.
            showAudienceDialogs(-1);
        }
    }

    /**
     * Resets the gift target to the anchor and opens the gift panel; guests go to login.
     */
    private void prepareLiveRoomGift() {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_gift));
            return;
        }
        if (roomInfo != null && mbLiveGiftManager != null) {
            mbLiveGiftManager.setSendGiftObject(anchor);
            showGift();
        }
        if (roomType == 18 || roomType == 19) {
            StatisticsUtil.onEvent("51001");
        } else {
            StatisticsUtil.onEvent("90019");
        }
    }

    /**
     * Shows the mic-link popup; type is the seat position, or -1. An existing popup gets the seat,
     * its status and a fresh queue; a missing one is built once with its listeners. Either way it
     * is shown centred on the root.
     */
    private void showAudienceDialogs(int type){

        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            return;
        }
        if (Utils.isNotClickable()) return;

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
        setLianmaiCancle();
    }

    /**
     * Syncs the popup and the status bar with the static RoomInfo.myRequsetStatus. 0 and 1 only
     * set labels; 2 scans the seat list for the logged-in user's entry and, at the first match,
     * switches both to the in-call state and passes that entry and its index to the popup.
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
        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()){
            immortalWaterDialog.cancel();
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGid(2000470);
        giftInfo.setName("神仙水");
        if (mbLiveGiftManager == null) {
            mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub,this);
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike = immortalWaterClike +1;
        } else {
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike = immortalWaterClike +1;
        }
    }

    /**
     * Float kind 5 is the true-love fans list.
     */
    private void showTrueLoveFans() {
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this,getActivity().getSupportFragmentManager());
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
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout_land, null);
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.GONE);
            }
            reinitializeView(mIsLandScape);
            // Landscape stops the follow prompt and the novice badge.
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
     * Rebuilds everything view-bound after a layout swap. Managers tied to old views are dropped
     * so they are created again against the new stubs, initView, initData and setEnterRoom are
     * replayed in that order, and the surviving chat managers are pointed at the new stubs.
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

    /**
     * Same as a screenshot tap, but also records whether a qualifying-task notice is wanted.
     */
    public void doScreenShort(boolean qulifyTaskNotify) {
        this.qulifyTaskNotify = qulifyTaskNotify;
        mScreenShotIv.setEnabled(false);
        screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();
    }

    /**
     * From API 21 the system screen-capture consent is requested through the activity with code
     * 14; devices that throw show a toast, and older versions re-enable the button at once.
     */
    public void requestScreenShot() {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                getActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 14);
            } catch (Exception e) {
                MyToast.MakeToast(NsApp.applicationContext, "当前设备不支持该行为。");
            }
        } else {
            mScreenShotIv.setEnabled(true);
            MyToast.MakeToast(NsApp.applicationContext, "系统版本过低,无法截屏");
        }
    }

    // 设置直播视频播放模式
    public void setScreenMode(int mode) {
        if (canSwitchVideo) {
            canSwitchVideo = !canSwitchVideo;
            switch (mode) {
                case 0:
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
        if (mMBLiveFragment.getPkViewStatus()) {
            MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
            return;
        }

        mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, tryFullScreen);
        switchChatListHeight(isFullScreenMode, false);
        if (mScreenModIv != null) {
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

            int hight = NsApp.getScreenHeight(getContext()) - (NsApp.getScreenWidth(getContext())) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);


            params.height = hight;


            params.width = NsApp.getScreenWidth(getActivity());

            webView.setLayoutParams(params);

            interceptionTouch.setOnClickListener(new View.OnClickListener() {
                // Tapping the area around the page closes it.
                @Override
                public void onClick(View v) {
                    hideWebView();
                }
            });

            isWebviewInited = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings seting = webView.getSettings();
        seting.setJavaScriptEnabled(true);
        seting.setDefaultTextEncodingName("UTF-8");

        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);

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
            // Exposes the page bridge to JavaScript under the name "myFun".
            webView.addJavascriptInterface(wvi, "myFun");
        }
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

    @Override
    public void setHeartNum(String heartNum) {
        this.heartNum = heartNum;
        if (!TextUtils.isEmpty(this.heartNum)) {
            heartNumTv.setText(heartNum);
        }
    }

    public void setMBLiveFragment(MBLiveFragment mblFragment) {
        this.mMBLiveFragment = mblFragment;
    }

    @Override
    public void setPublicChatObject(UserBase base) {
        talkUtil.setPublicChatObject(base);
    }

    public void setSendGiftObject(UserBase base) {
        if (null != mbLiveGiftManager)
            mbLiveGiftManager.setSendGiftObject(base);
    }

    @Override
    public void showGift() {
        mbLiveGiftManager.showMBLiveGiftView();
        mbLiveGiftManager.setPopWindOnDismissListener(mbLiveGiftPopOnDismissListener);
        isShowChatAndFooterView(false);
    }

    @Override
    public void showPrivateChatView(UserBase userBase) {

        if (null != mbLatelyUserManager) {
            mbLatelyUserManager.updateLatelyUbdate(userBase);
            mbLatelyUserManager.goneLatelyUsBView();
        }


        if (null == mbPrivateChatManager && null != getActivity()) {
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }


        isShowChatAndFooterView(false);
        userBase.setUnRead(0);
        mbPrivateChatManager.showPrivateChatView(userBase);

        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn", 1048581, null);

        if (null != activityManager)
            activityManager.hideActivityPosterView();
    }

    public void showOrDismissFloatClickBg(boolean isShow) {
        if (null == mFloatClickBg) {
            return;
        }
        if (isShow) {
            mFloatClickBg.setVisibility(View.VISIBLE);
        } else {
            mFloatClickBg.setVisibility(View.GONE);
        }

    }

    @Override
    public void showInputEdittext(String objStr) {
        if (null == NsApp.mUserBase) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
            return;
        }

        if (null != mMBInputHelper) {
            mMBInputHelper.showInputView(false, false);
            if (!TextUtils.isEmpty(objStr)) {
                mMBInputHelper.setInputViewHint(objStr);
            }
        }
    }

    @Override
    public void showLatelyChatUserView() {
        if (null == mbLatelyUserManager && null != getActivity()) {
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
        }
        switchPrivateChatIv(false);
        isShowChatAndFooterView(false);
        mbLatelyUserManager.showLatelyUsBView();

    }

    public void showDrawerMenu() {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.openOrCloseDrawer();
        }
    }

    /**
     * Creates and loads the sofa manager if missing, then opens the full seat panel.
     */
    public void showSeat() {

        if (mLiveSofaManager == null && getActivity() != null && roomInfo != null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1,iv_sofa_gateway,ic_mb_live_room_sofa_gateway_cap,false);
           loadSeat();
        }
        mLiveSofaManager.showOccupySeatView(true);
        isShowSeatView = true;

    }

    /**
     * Logged-in users only; creates the sofa manager if needed and loads the seat state with false
     * passed to showOccupySeatView.
     */
    public void loadSeat(){
       if(!NsApp.mAccountManager.isUserLogin())return;
        if (mLiveSofaManager == null && getActivity() != null && roomInfo != null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1,iv_sofa_gateway,ic_mb_live_room_sofa_gateway_cap,false);
        }
        mLiveSofaManager.showOccupySeatView(false);
        isShowSeatView = true;

    }

    @Override
    public void startTitleTabAnim() {
        if (isShowSeatView) {
            goneSeat();
        }
    }

    /**
     * Handles the drawer menu, where each entry is identified by its icon resource id.
     */
    public void handleClickListener(int resId) {
        if (resId == R.drawable.live_more_charge) {
            if (null == NsApp.mUserBase) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent mIntent = new Intent(getActivity(), ZhifuActivity.class);
                // The room id is parsed as an int for the payment screen.
                mIntent.putExtra("rid", Integer.parseInt(roomId));
                startActivity(mIntent);
            }

            StatisticsUtil.onEvent("90041");
        } else if (resId == R.drawable.live_more_shop) {
            if (null == NsApp.mUserBase) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                startActivity(intent);
            }
            StatisticsUtil.onEvent("90029");
        } else if (resId == R.drawable.live_more_task) {
            if (null == NsApp.mUserBase) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                hideTaskWebView();
                showTaskView();
            }
        } else if (resId == R.drawable.live_more_song) {
            // Songs are refused for type 6 rooms and while the anchor is offline.
            if (roomInfo != null && roomInfo.getRoomType() == 6) {
                MyToast.MakeToast(getActivity(), "亲，主播正在使用手机直播，暂时没法儿接受点歌呢");
                return;
            }
            if (roomInfo != null && roomInfo.getStatus() == 0) {
                MyToast.MakeToast(getActivity(), "亲，主播还没有开播呢，暂时没法儿接受点歌呢");
                return;
            }
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getActivity(), getString(R.string.live_login_more));
                return;
            }
            if (roomId != null && !roomId.equals("") && roomInfo != null) {
                showSong();
            } else {
                MyToast.MakeToast(getActivity(), "数据尚未获取完整，您暂时无法使用该功能");
            }
            StatisticsUtil.onEvent("90031");

        } else if (resId == R.drawable.live_more_broadcast) {

            if (null == NsApp.mUserBase) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_broadcast));
            } else {
                mMBInputHelper.showLiveBroadCastView();
                showOrDismissFloatClickBg(true);
            }
            StatisticsUtil.onEvent("90032");
        } else if (resId == R.drawable.live_more_service) {
            Intent intent = new Intent(getActivity(), ServiceCenterActivity.class);
            startActivity(intent);
            StatisticsUtil.onEvent("90033");
        } else if (resId == R.drawable.live_more_guard) {
            StatisticsUtil.onEvent("90034");
            if (Utils.isNotClickable()) {
                return;
            }
            if (null != NsApp.mUserBase) {
                if (anchorInfo != null) {
                    showGuardList((ArrayList) anchorInfo.getGuardList());
                } else {
                    fetchAnchorInfo(roomId, true);
                }
            } else {
                if (null == NsApp.mUserBase) {
                    Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));

                    return;
                }
            }

            StatisticsUtil.onEvent("90028");

        } else if (resId == R.drawable.ns_live_more_netchek) {

            //网络诊断功能
            if (null == roomInfo) return;
            Intent intent = new Intent(getContext(), FeedbackActivity.class);
            intent.putExtra("intoType", 1);
            intent.putExtra("roomId", roomInfo.getRid() + "");
            intent.putExtra("chatIp", roomInfo.getG_ip());
            String videoDomain = roomInfo.getVideo_domain();
            // Without a video domain the diagnostics screen is not opened.
            if (TextUtils.isEmpty(videoDomain)) return;
            // A domain without ".com:port" (e.g. http://127.0.0.1:8080/live/) gives its host.
            int comEnd = videoDomain.indexOf("com:");
            // The host is the text between "://" and the first "com:", followed by "com"; domains
            // without "com:" fall back to the URI host.
            String zhuboVideoIp = comEnd > 0 ? videoDomain.substring(videoDomain.indexOf("://") + 3, comEnd) + "com"
                    : Uri.parse(videoDomain).getHost();
            intent.putExtra("videoIp", zhuboVideoIp);
            startActivity(intent);

        }else if (resId == R.drawable.mb_live_setting_btn) {
            //设置
            if(null != getActivity()){
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        }else if (resId == R.drawable.mb_live_only_chat_btn) {
            //聊天

        }

    }

    public void cleanPkVideoData() {
        if (mbLivePkManage != null) {
            mbLivePkManage.cleanSelectVideoData();
        }
    }

    public MBLivePKManager getMbLivePkAnchorManage() {
        return mbLivePkManage;
    }

    /**
     * Offers guard plans. The two lists hold normal and diamond prices for 1, 3, 6 and 12 months;
     * the chosen plan is confirmed in a dialog and then bought through buyNobelTask.
     */
    public void dredgeGuard() {
        final ArrayList<Integer> price = new ArrayList();
        price.add(299000);
        price.add(897000);
        price.add(1794000);
        price.add(3588000);

        final ArrayList<Integer> diamondPrice = new ArrayList();
        diamondPrice.add(499000);
        diamondPrice.add(1497000);
        diamondPrice.add(2994000);
        diamondPrice.add(5988000);


        RenewGuardDialog renewGuardDialog = new RenewGuardDialog(getActivity(), mIsLandScape, price, diamondPrice, "普通守护", "钻石守护", true, RenewGuardDialog.UNLOCK_DIRET) {
            @Override
            protected void goPay(int mType, final int selectedMonth) {
                int position = 0;
                // Maps the month count to a price index, e.g. 6 months gives index 2, so a diamond
                // plan costs 2994000; any other count keeps index 0.
                switch (selectedMonth) {
                    case 1:
                        position = 0;
                        break;
                    case 3:
                        position = 1;
                        break;
                    case 6:
                        position = 2;
                        break;
                    case 12:
                        position = 3;
                        break;
                }

                String tag = null;
                // Falls back to the index itself for a type other than 0 or 1.
                int payMoney = position;
                switch (mType) {
                    case 0:
                        payMoney = price.get(position);
                        tag = "normal";
                        break;
                    case 1:
                        payMoney = diamondPrice.get(position);
                        tag = "diamond";
                        break;
                }
                final int finalType = mType;
                StringBuffer sb = new StringBuffer();
                sb.append(payMoney + "/" + selectedMonth + "个月");
                Utils.remindShopUserDialog(MBLiveChatFragment.this.getActivity(), MBLiveChatFragment.this.mIsLandScape, null, MBLiveChatFragment.this.roomInfo.getNickname(), sb.toString(), tag, null, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String returnObj) {
                        MBLiveChatFragment.this.buyNobelTask(finalType, selectedMonth);
                    }

                    @Override
                    public void cancle() {

                    }
                });

            }
        };
    }

    /**
     * Buys a guard for the current anchor: type 0 sends gid 90001, type 1 gid 90003. anchorInfo
     * must already be loaded. A progress dialog opens in onStart and the response code goes to
     * handleCode.
     */
    private void buyNobelTask(int mType, int month) {
        if (null == NsApp.mUserBase) {
            Utils.MakeToast("请登录！");
            return;
        }

        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        int buyId = 0;

        if (mType == 0) {
            buyId = 90001;
        } else if (mType == 1) {
            buyId = 90003;
        }

        NSLog.e("打印值GID" + buyId + "month" + month + "anchor_uid" + anchorInfo.getUid());
        params.put("gid", buyId);
        params.put("month", month);
        params.put("anchor_uid", anchorInfo.getUid());

        mClient.get("https://api.live-shop.example/shop/buyGuard", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                Log.e("buyvip", "onFailure" + arg2);
                Utils.MakeToast("网络连接超时");
            }


            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                Log.e("buynobel", "onSuccess" + arg2);
                mDialog.dismiss();
                if (arg2 != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(arg2);
                        String code = object.optString("code");
                        handleCode(code, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("购买失败，请重试！");
                    }

                }
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
                mDialog = Utils.showProgressDialog(getActivity(), "购买中...", true);
                mDialog.show();
            }
        });

    }

    /**
     * 200 refreshes the anchor info with isRefresh set, which reopens the guard list, copies the
     * new balances from data[0], and broadcasts the anchor uid; 4305 and 4301 have their own
     * handling and other codes show a failure toast.
     */
    private void handleCode(String code, JSONObject object) {
        if ("200".equals(code)) {
            Utils.MakeToast("购买成功");
            fetchAnchorInfo(roomId, true);
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                try {
                    JSONObject jobj = array.getJSONObject(0);
                    if (null != NsApp.mUserBase) {
                        NsApp.mUserBase.setMoney(jobj.optLong("money"));
                        NsApp.mUserBase.setTokencoin(jobj.optLong("tokencoin"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("id", anchorInfo.getUid());
            AppBroadcastHelper.getInstance().sendBroadcast("act_guard_success", 1048581, bundle);

        } else if ("4305".equals(code)) {
            Utils.MakeToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");


        } else if ("4301".equals(code)) {

            MyDialogs.showBuyWindow(getActivity());
        } else {
            Utils.MakeToast("购买失败");
        }
    }

    /**
     * Fragments receive no key events on their own, so the host must forward them. Back closes, in
     * this order, the input, the recent chats, the seat panel and the content float; false lets
     * the host handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mMBInputHelper) {
                boolean isgoMore = mMBInputHelper.goneInputLayout();
                if (isgoMore) {
                    mFooterView.setVisibility(View.VISIBLE);
                    return true;
                }
            }
            boolean flag = goneLatelyChatUserView();
            if (flag) {
                return flag;
            } else if (isShowSeatView) {
                startTitleTabAnim();
                return true;
            } else if ((isFloatViewShowing)) {
                isFloatViewShowing = !isFloatViewShowing;
                if (null != mContentFltManager) {
                    mContentFltManager.goneFloat();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 切换直播间底部状态
     */
    public void switchFooter(boolean isLatelyChat, boolean isAll) {

        if (isLatelyChat) {
            showOrDismissFloatClickBg(true);
            hideFooterView();
            if (null != mMBInputHelper) {
                mMBInputHelper.showInputView(false, isAll);
                setPublicChatObject(new UserBase(0L, "所有人"));

                mMBInputHelper.setInputViewHint("主播");
            }

        } else {
            if (null != mMBInputHelper) {
                mMBInputHelper.goneInputLayout();

            }
            if (null != mFooterView && mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes the chat list for the current video mode. Full screen (fromSwitch) gives a third of
     * the screen height, 780 px on a 2340 px screen. Windowed mode derives the space between video
     * and footer once and caches it in halfModeChatLvHeight.
     */
    public void switchChatListHeight(boolean fromSwitch, boolean isPkEnd) {
        // The full-screen toggle is hidden here in every mode; when private chat is hidden the
        // more button moves to a 10 dp left margin.
        mScreenModIv.setVisibility(View.GONE);
        if (mPrivateChatIv.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreFunIv.getLayoutParams();
            layoutParams.setMargins(Utils.dip2px(getActivity(), 10), 0, 0, 0);
            mMoreFunIv.setLayoutParams(layoutParams);
        }
        if (getActivity() == null) {
            return;
        }
        int minVideoHeight = 3 * NsApp.getScreenWidth(getActivity()) / 4;
        float bottomViewHeight = getResources().getDimension(R.dimen.mb_live_chat_height);
        int screenHeight = NsApp.getScreenHeight(getActivity());
        ViewGroup.LayoutParams lp = mChatListLv.getLayoutParams();
        MBLiveRoomActivity ctx = (MBLiveRoomActivity) getActivity();
        int videoViewYPos = ctx.getVideoViewYPos();
        if (fromSwitch) {
            lp.height = screenHeight / 3;
            if (roomType == 6) {
                mScreenModIv.setVisibility(View.GONE);
            }
            Log.e("RRRRRR", "switchChatListHeight lp.height" + lp.height + " pkstatus ==" + getPKStatus());
        } else if (ctx != null) {

            if (halfModeChatLvHeight < 1) {
                float topMargin = getResources().getDimension(R.dimen.mb_live_chat_margin_top);
                Log.e("RRRRRR", "switchChatListHeight videoYpos" + videoViewYPos);
                // With a known video position, the height is the footer top minus the 4:3 video
                // height, the video's Y and the top margin, minus 5 dp: 2100 − 810 − 200 − 30 − 15
                // = 1045 px. Types 18 and 19 add 120 px instead of subtracting the margin.
                if (videoViewYPos > 1) {
                    int loc[] = new int[2];
                    mFooterLayout.getLocationOnScreen(loc);
                    if (roomType == 18 || roomType == 19) {
                        halfModeChatLvHeight = (loc[1] - minVideoHeight - videoViewYPos + 120) - Utils.dip2px(getActivity(), 5);

                    } else {
                        halfModeChatLvHeight = (int) (loc[1] - minVideoHeight - videoViewYPos - topMargin) - Utils.dip2px(getActivity(), 5);
                        Log.e("RRRRRR", "switchChatListHeight halfModeChatLvHeight" + halfModeChatLvHeight);

                    }
                } else {
                    // Without a video position the height is estimated from the dimens, and a
                    // notched screen also subtracts the status bar.
                    lp.height = (int) (getResources().getDimension(R.dimen.mb_live_video_margin_top) + minVideoHeight + topMargin + mFooterLayout.getHeight());
                    int diff = 0;
                    if (FringeAdapterHelper.hasNotchScreen(getActivity())) {
                        diff = NsApp.getStatusBarHeight(NsApp.applicationContext);
                    }
                    halfModeChatLvHeight = UIUtils.getScreenHeight(getActivity()) - lp.height - diff - Utils.dip2px(getActivity(), 5);
                }
            }

            // Type 6 uses the measured gap under the video, or the cached height minus
            // bottomViewHeight / 1.8 when a size is still 0.
            if (roomType == 6) {
                mScreenModIv.setVisibility(View.GONE);
                if (videoViewYPos == 0 || minVideoHeight == 0) {
                    lp.height = (int) (halfModeChatLvHeight - (bottomViewHeight / 1.8f));

                } else {
                    lp.height = screenHeight - videoViewYPos - minVideoHeight - mFooterLayout.getHeight() - Utils.dip2px(getActivity(), 20);
                }
            } else {
                lp.height = halfModeChatLvHeight - Utils.dip2px(getActivity(), 5);
            }
            // After a PK ends, the cached height minus bottomViewHeight / 1.8 wins over the values
            // above.
            if (isPkEnd) {
                lp.height = (int) (halfModeChatLvHeight - (bottomViewHeight / 1.8f));
            }

        }
        mChatListLv.setLayoutParams(lp);

    }

    /**
     * Float kind 1 is the song list.
     */
    public void showSong() {
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(1, null);

    }

    /**
     * Caches the room's anchor info; with isRefresh the guard list opens once it arrives. Failures
     * are only logged.
     */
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
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    return;
                } else {
                    anchorInfo = response.getData();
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

    /**
     * Loads the info of the anchor now on the mic and, on the UI thread, writes name, follow
     * state, uid and room id into the mic info, redraws the header and retargets gifts. The uid is
     * parsed with Integer.parseInt.
     */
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
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            anchorInfo = response.getData();

                            roomInfo.getVoiceMicInfo().setMicNickname(response.getData().getNickname());
                            roomInfo.getVoiceMicInfo().setIsFollow(response.getData().getIsfollow());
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

    /**
     * Float kind 2 is the guard list, passed as a serializable.
     */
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

    /**
     * Only switches between VISIBLE and INVISIBLE, so a view that is GONE stays gone.
     */
    private void hideView(View view) {
        if (UIUtils.isViewVisible(view)) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pops the star badge: a 100 ms scale to 1.8x with a 12 dp lift, and a 300 ms return;
     * play(upset).with(downSet) starts both sets at the same time.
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

    /**
     * Float kind 3 is the audience list; it gets the room, the anchor info and the robot users.
     */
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

    /**
     * Float kind 4 is the fans ranking for this room.
     */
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

    // 移除隐身用户
    private void cleanMysteryMen() {
        if (roomUser.size() > 0) {
            for (int i = 0; i < roomUser.size(); i++) {
                UserBase userBase = roomUser.get(i);
                if (userBase.getStealthCard() == 1 || userBase.getStealthState() == 1) {
                    roomUser.remove(i);
                    i--;
                }

            }
        }


    }

    /**
     * The only way the creation arguments get set; onCreate depends on them.
     */
    public static MBLiveChatFragment newInstance(String roomId, int roomType) {
        MBLiveChatFragment fragment = new MBLiveChatFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putInt("roomType", roomType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Suspends auto-scroll and shows the unread bar, inflated once. A tap scrolls to the bottom,
     * hides the bar and forces following for two seconds through forbidLock and message 6.
     */
    public void showLockView() {
        if (!isAdded()) {
            NSLog.e("MBLiveChatFragment showLockView getActivity  = " + getActivity());
            return;
        }
        isLock = true;
        unRead = 1;
        if (lockView == null) {
            lockChatLvStub.setLayoutResource(R.layout.ns_mb_lockview_layout);
            lockView = lockChatLvStub.inflate();
            tv_lock = (TextView) lockView.findViewById(R.id.tv_lock);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isHidingLockView) {
                        return;
                    }
                    forbidLock = true;
                    hideLockView();
                    handler.sendEmptyMessageDelayed(6, 2000);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                }
            });
        }
        tv_lock.setText(getResources().getString(R.string.unread_msg, "" + unRead));
        lockView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_in);
        lockView.startAnimation(animation);
    }

    /**
     * isLock and the hiding flag are cleared only when the animation ends, while unRead is reset
     * at once.
     */
    public void hideLockView() {
        if (lockView != null && getActivity() != null) {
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
        unRead = 0;
    }

    /**
     * Counts every pass, but the label changes only when updates are allowed and no hide is
     * running; counts above 999 show "999+".
     */
    public void updateLockView() {
        unRead++;
        if (!Utils.isNotUpdaptable() && !isHidingLockView) {
            if (!isAdded()) {
                NSLog.e("MBLiveChatFragment updateLockView  getActivity  = " + getActivity());
                return;
            }
            if (lockView != null) {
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

    /**
     * Shares the activity stub and webview with showLiveActivityView, so whichever runs first
     * inflates it. Links open in AdvertiseActivity.
     */
    public void showChargeActivityView() {
        HtmlUserInfo info = Utils.makeHtmlInfo(roomId);
        Utils.hiddenKeyBoard(getContext());
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View view = activity_webview.inflate();
            FrameLayout ns_mbwelfare_pop_interception = (FrameLayout) view.findViewById(R.id.interception_touch);
            webView = (WebView) view.findViewById(R.id.webview_activity);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = NsApp.getScreenHeight(getContext()) - (3 * NsApp.getScreenWidth(getContext())) / 4 -
                    NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            webView.setLayoutParams(layoutParams);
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
                    webView.setBackgroundColor(0x00000000);
                }

                @Override
                public void closeWebViewPage() {
                    hideWebView();
                }

            });

            webView.addJavascriptInterface(jsInterface, "myFun");
        }

        webviewIsShowing = true;
        activity_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        activity_webview.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the task page with the user's token, so it must only be called for logged-in users, as
     * handleClickListener does. Back walks the page history before closing, only https links load
     * inside the page, and SSL errors cancel.
     */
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

    /**
     * Taps the full-screen toggle in code, which goes through onClick and flips the mode.
     */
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

    /**
     * Schedules the follow prompt for logged-in users who do not follow the anchor: after five
     * minutes for wealth level above 3, otherwise two minutes. Voice-mic rooms have no prompt, and
     * a pending prompt is replaced.
     */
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

    /**
     * Builds and shows the follow popup only while none exists, so it appears at most once per
     * fragment; its button follows with the popup tag.
     */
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

    /**
     * Routes a private message: messages to the logged-in user update the recent list, and the
     * icon hint appears unless that conversation is open. NsApp.mUserBase must be set.
     */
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

    /**
     * Fakes one thank-you private message from the anchor for users up to wealth level 5, outside
     * special rooms and only while attached.
     */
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

    /**
     * Fakes the anchor's greeting once per fragment, with a default text when the room has none;
     * only wealth levels up to 5 get the icon hint.
     */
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

    /**
     * Builds a private message from the artist to the logged-in user (id 4, emoji -1) and handles
     * it like one from the server.
     */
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

    /**
     * For one-bag users the novice dialog is scheduled 60 s ahead until it has been shown; after
     * that the novice badge is hidden. For users without the purchase, message 106 is removed and
     * rescheduled five minutes ahead only on the first call.
     */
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
        NSAsyncHttpClient onlyNsClient = new NSAsyncHttpClient();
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
                            // Task status 1 shows the task badge on the more button.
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

    /**
     * Shows stock over total as a percentage: 250 left of 1000 gives 25; a total of 0 makes the
     * double division Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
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

    /**
     * Animates the blood bar from 0 to max over 2000 ms.
     */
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

    /**
     * Only type 6 rooms react, and only when the wanted mode differs from the current one; the
     * change goes through the screen-mode button's click branch.
     */
    public void swicherPhoneVideo(PKEnumUtils.PhoneVideoType type) {
        if ((type == PKEnumUtils.PhoneVideoType.SCREEN) && roomType == 6 && isFullScreenMode) {
            onClick(mScreenModIv);
        } else if ((type == PKEnumUtils.PhoneVideoType.FULLSCREEN) && roomType == 6 && !isFullScreenMode) {
            onClick(mScreenModIv);
        }
    }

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

    /**
     * Tells the base fragment to register for the actions added in setBroadcastFilter.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setTabSelect(int index) {

    }

    @Override
    public void setViewpagerSelect1Chat() {

    }

    @Override
    public void setViewpagerSelect2Chat() {
    }

    @Override
    public boolean isprivateChat() {
        return false;
    }

    @Override
    public void setPrivateChatObject(UserBase userInfo) {

    }

    @Override
    public void setPrivateTalk(){

    }

    @Override
    public UserBase getPublicChatObject() {
        return null;
    }

    @Override
    public void setPublicTalk(){

    }

    @Override
    public ChatFragment getChatFragment() {
        return null;
    }

    @Override
    public void showZodiacBets() {

    }

    @Override
    public void isOnkeyBoradListener(boolean isClose) {
    }

    /**
     * 获取输入框高度
     */
    @Override
    public int getKeyHeight() {
        return 0;
    }

    @Override
    public boolean isKeyShow() {
        return false;
    }

    @Override
    public void showBroadcast(boolean isShow) {

    }

    @Override
    public void shareRoom() {

    }

    @Override
    public ViewPager getViewPager() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    public void showGuardBuy() {

    }

    @Override
    public LiveGiftManager getLiveGiftManager() {
        return null;
    }

    @Override
    public GameClientManager getGameClient() {
        return null;
    }

    @Override
    public void getPkData() {

    }
}
