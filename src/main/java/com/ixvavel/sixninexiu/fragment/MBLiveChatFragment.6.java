package com.ixvavel.sixninexiu.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.YearActivityStatus;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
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
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.TurntableManeger;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import cz.msebera.android.httpclient.Header;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements
        View.OnClickListener, ActivityManagerUtils.ActivityManagerListener,
        LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, 
        EasyPermissions.PermissionCallbacks {

    private ActivityManagerUtils activityManager;
    private UserBase anchor;
    public EffectSettingManager effectSettingManager;
    private FrameLayout fl_redpacket;
    private ViewStub giftnum_input_stub;
    private MBLiveHeadManager headManager;
    private TextView heartNumTv;
    private RoundProgressBar heartProgress;
    private View ic_mb_live_room_sofa_gateway_cap;
    public ImageView iv_natureStar;
    private View iv_sofa_gateway;
    public ImageView iv_star_num;
    private ViewStub latelyPrivatechatStub;
    private LiveUtil liveUtil;
    private MBChatAdapter mChatAdapter;
    private ListView mChatListLv;
    private ViewStub mChestsStub;
    private XCDanmuView mDanmuView;
    private XCDanmuView mDanmuViewChat;
    private View mFooterView;
    private ImageView mGiftIv;
    private MBLiveSofaManager mLiveSofaManager;
    public MBLiveFragment mMBLiveFragment;
    private ViewStub mOccupySeatStub;
    private View mPKViewStub;
    private ImageView mScreenModIv;
    private TurntableManeger mTurntableManeger;
    private MBLiveLatelyUserManager mbLatelyUserManager;
    private MbLiveChestsManager mbLiveChestsManager;
    private MbLiveGiftManager mbLiveGiftManager;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    private MBLivePKManager mbLivePkManage;
    private MBLivePrivateChatManager mbPrivateChatManager;
    private MBOperationManager operationManager;
    private View pk_anchorinfo_view;
    private LiveRedPacketManager redPacketManager;
    public RelativeLayout rl_natureStar;
    private View rl_voice_root;
    private View rootView;
    public TalkUtil talkUtil;
    private View vs_activity_poster;
    private boolean mIsLandScape;

    /**
     * The parent fragment is notified even before this view exists. The gift icon only changes
     * while attached and after mGiftIv is set.
     */
    private void notifyGiftTip(boolean isNotify) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.notifyGiftTip(isNotify);
        }
        if (getActivity() != null && mGiftIv != null) {
            switchGiftIv(isNotify);
        }

    }

    /**
     * The radio is reset first. Type 6 switches the video mode with true, type 5 leaves it
     * unchanged, and every other type switches it with false. The PK view is hidden last.
     */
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
        // The codes 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE. In landscape the list is
        // always set to GONE afterwards, overriding a request to show it.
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
     * 房间数据
     */
    public RoomInfo roomInfo;
    private String roomId;

    public void setEnterRoom(RoomInfo mRoomInfo) {
        NSLog.bfE("---LiveChatFragment  void setEnterRoom--");
        // Everything below reads roomInfo or the parent fragment, so either being null aborts the
        // whole setup.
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
        // A new TalkUtil is built on every call. banSpeak below is only ever set to true here.
        talkUtil = new TalkUtil(getActivity(), ClientManager.getInstance(), MBLiveChatFragment.this, true);
        talkUtil.setHearNumListener(new TalkUtil.HeartNum() {
            @Override
            public void heartNumCallBack(String heartNum, int isFull) {
                MBLiveChatFragment.this.heartNum = heartNum;
                heartProgress.setProgress(progress);
                heartNumTv.setText(MBLiveChatFragment.this.heartNum);

                // A full heart count is forwarded to the handler as message 4000 instead of being
                // acted on inside the callback.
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

        // For room types 8 and 10 the anchor is whoever holds the mic. With micRid 0 it falls back
        // to the artist and the nature star is hidden. Otherwise the mic holder's star level is
        // shown. starKey is only assigned for these two types.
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

        // Three cases: a missing manager is built when rootView exists, an existing one is
        // refreshed with roomInfo, and with no rootView the work is retried through handler
        // message 5 one second later. The pending retry is removed first so only one is ever
        // queued.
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


        // The gift manager is rebuilt on each call and aimed at the anchor chosen above.
        mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView,
                roomInfo, giftnum_input_stub, this);
        mbLiveGiftManager.setSendGiftObject(anchor);
        mbLiveGiftManager.logingMBLiveGiftView();
        // On dismiss the static send target is cleared, the chat list and footer come back, and
        // the gift tip is refreshed from the remaining flower count. Example: 0 flowers clears the
        // tip, 1 or more sets it.
        mbLiveGiftPopOnDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
            // Both chest slots are indexed, so at least two prize entries are required. A status
            // of 3 at index 0 or 1 opens chest 1 or 2 respectively.
            if (roomInfo.getBox_prize() != null && roomInfo.getBox_prize().size() >= 2) {
                if (roomInfo.getBox_prize().get(0) != null && roomInfo.getBox_prize().get(0).getStatusX() == 3) {
                    mbLiveChestsManager.openChests(1);
                }
                if (roomInfo.getBox_prize().get(1) != null && roomInfo.getBox_prize().get(1).getStatusX() == 3) {
                    mbLiveChestsManager.openChests(2);
                }
            }
            // The chests are set up and given progress first, then hidden when micRid is 0, so
            // their state is already current if they are shown again.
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

        // roomType must be set from roomInfo before setScreenMode and prepareMBLiveVoiceManager
        // run, because both branch on this field rather than on roomInfo.
        roomType = roomInfo.getRoomType();
        setScreenMode(roomType);

        // The red packet manager is created once, only when the room carries red bag data.
        if (roomInfo != null && roomInfo.getRedbag() != null && redPacketManager == null) {
            redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
        }

        // The activity poster appears only when the room has a non-empty activity list and is not
        // type 8 or 10. The manager is reused, but the poster is refreshed on each call.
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

        mbLivePkManage = new MBLivePKManager(getActivity(), mPKViewStub, pk_anchorinfo_view, this, roomInfo, rootView, liveUtil);
        prepareMBLiveVoiceManager();

        showFollowTipsLogic();
        mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        loadSeat();
        // The monster status and the turntable are only set up in portrait.
        if (!mIsLandScape) {
            initMonsterStatus();
            mTurntableManeger = new TurntableManeger(getActivity(), tv_turntable_popup, iv_turntable_popup, roomInfo);
            mTurntableManeger.showIco(false);
        }
    }

    /**
     * 加载语音连麦等操作
     */
    protected MBLiveVoiceManeger mbLiveVoiceManeger;

    /**
     * 房间类型
     */
    private int roomType;

    /**
     * Only room types 18 and 19 get a voice manager. It is built once, so a repeated setEnterRoom
     * returns early and does not rebind the callbacks below.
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
                    // A missing userId becomes "0" so the UserBase can still be built.
                    String uid = info.userId == null ? "0" : info.userId;
                    UserBase mUser = new UserBase(Long.valueOf(uid), info.userName);
                    // Identity "3" opens dialog type 8. Other users get type 2 with a manager
                    // level above 0, otherwise type 3. Without a logged-in user nothing opens.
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

    private void initMonsterStatus() {
        NSAsyncHttpClient.getInstance().get("https://www.liveapp.example/activity/activity_2019newyear/getNianInfo", null,
                new BaseJsonHttpResponseHandler<YearActivityStatus>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, YearActivityStatus status) {
                        // The blood bar is hidden when data is missing, actStatus is 0, no blood
                        // is left, or the request fails. Only the remaining case starts the
                        // animation.
                        if (status == null || status.getData() == null) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else if (status.getData().getActStatus() == 0) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else if (status.getData().getLeftBlood() <= 0L) {
                            UIShowsUtils.showsMeaneger(fl_blood, View.GONE);
                        } else {
                            showMonsterAnimation(status.getData().getNianStatus());
                            // arg1 and arg2 carry the remaining and full blood narrowed to int.
                            // For example, 300 left of 1000 arrives as arg1=300, arg2=1000,
                            // handled as message 181 after one second.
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

    private AnimationDrawable natureStarAnimation;

    /**
     * starNum is stored even when the star is hidden. A level of 0 keeps the number image hidden.
     */
    private void resetNatureStar(boolean isShow, int starLevel) {
        starNum = starLevel;
        if (isShow) {
            UIShowsUtils.showsMeaneger(rl_natureStar, View.VISIBLE);
            if(null != iv_natureStar){
                iv_natureStar.setImageResource(R.drawable.nature_star_anim);
                // The cast relies on nature_star_anim being an animation drawable.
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

    private String heartNum;
    private int progress;
    public String starKey;
    public int starNum;

    Handler handler;

    /**
     * 活动 monster 血条
     */
    private FrameLayout fl_blood;
    private ViewStub privatechat_stub;
    /**
     * 输入框布局隐藏监听
     */
    private InputLayoutDismissListener mInputLayoutDismissListener;
    private TextView tv_turntable_popup;
    private View iv_turntable_popup;
}
