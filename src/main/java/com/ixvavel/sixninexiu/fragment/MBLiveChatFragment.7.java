package com.ixvavel.sixninexiu.fragment;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NaviceDialogUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.TurntableManeger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.MySharedPrefs;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat overlay for a live room. It routes taps on the room's controls to dialogs, follow requests,
 * the gift panel and full-screen switching. Most actions send guests to login first. Most actions
 * report one statistics event, with separate codes when roomType is 18 or 19.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener,
        ActivityManagerUtils.ActivityManagerListener,
        LiveBaseInterface,
        MBLivePKPopupUtils.OnPkEndCallBack,
        PKLiveFragemt,
        EasyPermissions.PermissionCallbacks {


    private boolean mIsLandScape;
    public boolean isFullScreenMode = false; //是否是全屏模式
    private ViewStub mContentFloatStub;
    private MBContentFloatManager mContentFltManager;

    private MBInputHelper mMBInputHelper;
    private String roomId;


    public RoomInfo roomInfo;
    private int roomType;

    private UserBase anchor;

    private MBLivePKManager mbLivePkManage;
    private MBOperationManager operationManager;
    private MbLiveGiftManager mbLiveGiftManager;

    private MBLiveHeadManager headManager;
    private TextView tv_turntable_popup;
    private View iv_turntable_popup;//幸运转盘按钮
    private TurntableManeger mTurntableManeger;

    private AlertDialog immortalWaterDialog;//不朽聚仙返确认送dialog
    private View iv_immortal_water;//不朽聚仙返权限按钮

    private int immortalWaterClike = 0;

    public MBLiveFragment mMBLiveFragment;

    public RelativeLayout heartlayout;
    public RelativeLayout rl_natureStar;

    public boolean isKeyBoardShowing;
    private ImageView firstCharge;//首冲标志
    private AnimationDrawable fristChargeAnimation;//首冲动画
    private LiveRechargeGuideManager chargeGuideDialogManager;
    private View iv_sofa_gateway;//沙发系统

    public AnchorInfo anchorInfo;
    private String heartNum;
    public String starKey;
    public int starNum;
    public ImageView iv_star_num;
    public View iv_firstCharge_novice;

    private String screenShotFileName;
    private ImageView mScreenShotIv;

    private void showAnchorInfo() {
        // Guests, and taps before room info has loaded, are sent to login instead of the dialog.
        if (roomInfo == null || NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
            return;
        }
        // Room "666" and room types 8 and 10 open the dialog in mode 6 with the mic holder's rid,
        // so getVoiceMicInfo() must be non-null there. All other rooms use mode 4 with roomId.
        // roomId must be non-null before this compare.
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

    /**
     * The operation manager may not exist yet, so dismissing before it is created does nothing.
     */
    private void dismissAnchorDialog() {
        if (operationManager != null) {
            operationManager.dialogDismiss();
        }
    }

    @Override
    public void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo) {
        // operationManager must be non-null when this is called.
        operationManager.showPKAnchorDialog(getActivity(), pkAnchorInfo);
    }

    @Override
    public void pkAnchorAttention(final View iv_attentionMember, PKAnchorInfo pkAnchorInfo) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_sub));
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // URL encoding is turned off before the follow request is sent.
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
                // The response can arrive after the fragment has left its activity or the activity
                // is finishing. A null info means parseResponse could not read the body.
                if (info == null
                        || getActivity() == null
                        || getActivity().isFinishing()) {
                    return;
                }
                // 200 hides the follow button. 4403, 4404 and 4405 have fixed messages. Any other
                // code shows the server message, or the code itself when that message is empty.
                if (info.getCode() == 200) {
                    // The visibility change is posted to the UI thread so it never touches the
                    // view from another thread.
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
                // Every failure shows the same retry toast, whatever the status or cause.
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            protected BaseResultInfo parseResponse(String response, boolean isFailure) throws Throwable {
                // Malformed JSON yields null instead of an exception, and onSuccess then returns
                // without a toast.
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
            // Whenever getBlackHouse() is nonzero, the punishment view replaces the anchor dialog.
            // roomInfo must already be set, because it is not null-checked here.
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
            // The voice-gift target is cleared first, so prepareLiveRoomGift sends to the anchor
            // rather than to a previously chosen mic guest.
            if (mbLiveGiftManager != null) {
                mbLiveGiftManager.setSendMoreVoiceGiftObject(null);
            }
            prepareLiveRoomGift();
        } else if (id == R.id.iv_mb_liveroom_more_function) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_car));
                return;
            }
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
            // Blacklisted rooms show a toast and skip the follow request.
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
            // This does the same request as iv_sounds_attention, but only this button reports a
            // statistics event.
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
            // In portrait, a visible PK view blocks full screen. In landscape the switch is always
            // allowed.
            if (mMBLiveFragment.getPkViewStatus() && !mIsLandScape) {
                MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
                return;
            }
            // This local roomType shadows the field and is read from roomInfo, so the full-screen
            // logic below can differ from the field used for statistics elsewhere in this method.
            int roomType = roomInfo.getRoomType();
            Log.e("RRRRRR", "切换roomType" + roomType);
            // Only room type 5 goes through switchScreenCheck and also rotates the activity. Every
            // other type calls switchScreenMod(true) and keeps its orientation.
            if (roomType == 5) {
                switchScreenCheck();
            } else {
                switchScreenMod(true);
            }
            // isFullScreenMode was flipped at the top of this branch, so it already holds the new
            // state here. True means entering full screen: landscape and event 97001. False means
            // leaving it: portrait and event 97002.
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
            if (mMBInputHelper != null) {
                // With the keyboard up, the tap closes the panel and keyboard. Otherwise it hides
                // the input layout and brings the footer back.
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
                            // Records today's date per uid under "ChargeGuideHitData". It also
                            // clears the global first-charge flag so the badge is not shown again.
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
            // The novice guide is never opened in landscape. Constructing NaviceDialogUtils is the
            // whole action.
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
            // heartNum must hold a decimal integer string. A null or non-numeric value makes
            // parseInt throw.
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
            // The star animation plays even when no star is sent. The request goes out only with
            // mic info present and starNum above 0.
            sendStarAnima();
            if (roomInfo.getVoiceMicInfo() != null && starNum > 0) {
                getTalkUtil().sendStar(roomInfo.getVoiceMicInfo().getMicUid() + "", starKey, roomInfo.getRid() + "", rl_natureStar, new CallBack() {
                    @Override
                    public void doClick(String starID, int num) {
                        // The server's remaining count replaces starNum, and 0 hides the badge.
                        // Example: 3 shows "3", 0 hides the image.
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
            // The float manager is built once, on first tap. Its landscape flag is set only at
            // that moment.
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
            // The button stays disabled while a capture is pending, so a second tap cannot start
            // another. The file name carries the current millisecond time, for example
            // screenshot_123456789.png.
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
                // The cached guard list is used when anchorInfo exists. Otherwise anchor info is
                // fetched with true passed.
                if (anchorInfo != null) {
                    showGuardList((ArrayList) anchorInfo.getGuardList());
                } else {
                    fetchAnchorInfo(roomId, true);
                }
            } else if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
                return;
            }
            // This shares event 90028 with the viewer list and has no separate code for room types
            // 18 and 19.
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
            toAccessMicPer();
        } else if (id == R.id.iv_turntable_popup) {//幸运转盘按钮
            // The turntable manager is created on first tap and keeps the roomInfo it received
            // then.
            if (mTurntableManeger == null) {
                mTurntableManeger = new TurntableManeger(getActivity(), tv_turntable_popup, iv_turntable_popup, roomInfo);
            }
            mTurntableManeger.showTurnble();
        } else if (id == R.id.iv_immortal_water) {//不朽聚仙返权限按钮
            // While immortalWaterClike is 0, a confirmation dialog comes before the send. Any
            // other value sends at once.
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
            showAudienceDialogs(-1);
        }
    }


    private void prepareLiveRoomGift() {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_gift));
            return;
        }
        // The panel opens only when room info and the gift manager exist, but the event is
        // reported either way.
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
}
