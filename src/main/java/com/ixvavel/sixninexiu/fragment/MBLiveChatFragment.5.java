package com.ixvavel.sixninexiu.fragment;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.PKBlackHouse;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveChestsManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.TurntableManeger;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;


/**
 * Chat side of a live room. It routes parsed chat server messages to the head, gift, PK, voice,
 * red packet and other managers, and keeps roomInfo and NsApp.mUserBase in step with the server.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface,
        MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {
    private static final String TAG = MBLiveChatFragment.class.getSimpleName();

    public boolean isFullScreenMode = false;
    private boolean isDestroy = false;

    public MBLiveFragment mMBLiveFragment;  //视频fragment  控制主播视频窗口大小

    public RoomInfo roomInfo;
    private LiveUtil liveUtil;
    private MbLiveGiftManager mbLiveGiftManager;
    private MBLiveGiftViewNewManager mbLiveShowGiftManager;
    private BroadcastAnimManager mBroadcastAnimManager;
    private MBLiveHeadManager headManager;  //头部主播信息控制管理类
    public EffectSettingManager effectSettingManager;

    //聊天信息
    public TalkUtil talkUtil;

    private int roomType;//房间类型,作为判断房间是否语音房间或手机直播间
    private String roomId;

    private int progress;
    private String heartNum;
    public String starKey;

    private RoundProgressBar heartProgress;
    private MBLiveSofaManager mLiveSofaManager;
    private FrameLayout ns_groupgiftview;
    private MBOperationManager operationManager;
    private ActivityManagerUtils activityManager; //控制活动的管理类
    private LiveRedPacketManager redPacketManager; //控制红包管理类
    private RunwayManager mRunwayManager;
    private HeadlineManager mHeadlineManager;
    private EnterRoomEffectManager mEnterRoomEffectManager;

    //语音房间管理类
    protected MBLiveVoiceManeger mbLiveVoiceManeger;
    private View rl_voice_root;

    private View iv_immortal_water;
    private AlertDialog immortalWaterDialog;

    private FrameLayout fl_blood;
    private FrameLayout fl_redpacket;
    private View iv_turntable_popup;
    private TextView tv_turntable_popup;
    private TurntableManeger mTurntableManeger;
    private MbLiveChestsManager mbLiveChestsManager;
    private MBLivePKManager mbLivePkManage;

    private ImageView mScreenModIv;

    private boolean canShowBroadCastLayout = false;
    private boolean mIsLandScape;
    private int currentPkstatus;
    /**
     * Handles the delayed what 3 and what 4000 messages posted from the chat handler.
     */
    Handler handler;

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
        // json is shared by the cases that read the raw object, and each of them reassigns it
        // before use.
        JSONObject json = null;
        //判断有么有聊天信息
        if (msg.what == 80000) {
            if (chatMsg == null) {
                return;
            }
            // Every message except a msgId 1001 from a uid below 10000000 is added to the chat
            // list before the switch runs, so the switch cases only add side effects on top of
            // that chat line.
            if (chatMsg.getMsgId() != 1001 || chatMsg.getUid() >= 10000000) {
                // 个人信息消息只在uid不小于10000000时显示
                changeChatAdapter(chatMsg);
            }
            switch (chatMsg.getMsgId()) {
                case 2:// 房间人数
                    json = chatMsg.getJsonObj();
                    int roomcount = json.optInt("roomcount");
                    // Only a positive count is applied, and only while the activity is alive. A
                    // zero or missing "roomcount" leaves the shown count unchanged.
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
                    // Manager level is set to 1 here and 0 in the next case, but only for the
                    // current user.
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

                        // banSpeak is the flag TalkUtil holds for the muted state. It is set only
                        // for the targeted user.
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
                    // The uids are compared as decimal text, so the check holds whenever both ids
                    // print the same digits, whatever their numeric types.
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
                    // The count shown is the stored user count. The fans count only gates the
                    // refresh and is saved before it.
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
                    // Chest progress and opening apply only to room type 8, outside landscape
                    // mode.
                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.updateProgress(chatMsg.getThestarnum());
                    }
                    break;
                case 72:
                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.openChests(chatMsg.getBox_status());

                        // The lucky popup is shown only to the user named in the chest message.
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
                    if (effectSettingManager.isGift()) {
                        // The message key is computed here for the log and again for the gift
                        // notification below.
                        NSLog.i("MBLiveGiftViewManager", "\u6dfb\u52a0\u5230\u6d88\u606f\u961f\u5217  chatMsg = " + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                        mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);

                        notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));

                        if (roomInfo != null && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10
                                && !mIsLandScape) {
                            // The height is integer three quarters of the screen width. For
                            // example, a width of 1080 gives 810, and 1081 also gives 810.
                            liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()), NsApp.getScreenWidth(getActivity()) * 3 / 4);
                        }
                    }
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
                    // Award effects need a win multiple of at least 500 and prize effects enabled
                    // in the settings.
                    if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                        liveUtil.showAward(ns_groupgiftview, chatMsg.getWin_beishu());
                    }
                    break;
                case 12:// 广播动画
                    if (canShowBroadCastLayout) {
                        if (mBroadcastAnimManager != null) {
                            mBroadcastAnimManager.handleMessage(chatMsg);
                        }
                    }
                    break;
                case 71:

                    if (!mIsLandScape) {
                        RedPacket redPacket = new RedPacket();
                        // The red packet countdown is stored two units shorter than the server
                        // value. For example, 30 becomes 28. A server value of 2 or less gives
                        // zero or a negative countdown.
                        redPacket.setRedbag_downtime(chatMsg.getRedbag_downtime() - 2);
                        redPacket.setRedbag_key(chatMsg.getRedbag_key());
                        redPacket.setRedbag_count(chatMsg.getRedbag_count());
                        redPacket.setRedbag_status(chatMsg.getRedbag_status());
                        // The first red packet message creates the manager from roomInfo, which
                        // now carries this packet. Later messages only update the existing
                        // manager. Once isDestroy is set, a missing manager is never created, and
                        // the packet is then not stored.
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

                        // A score of 20 with love level 0 is the only case that starts the fans
                        // animation from the personal info message.
                        if (roomInfo.getScore() == 20 && roomInfo.getLoveLevel() == 0) {
                            if(headManager != null){
                                headManager.showLoveFansAnimation();
                            }
                        }

                        // onEnterRoom runs only for the current user's own 1001 message, after
                        // their level, wealth and guard fields are copied.
                        onEnterRoom();
                    }

                    // Enter-room effects run for every 1001 message, not only the current user's,
                    // unless the screen is in landscape.
                    if (mEnterRoomEffectManager != null && !mIsLandScape) {
                        mEnterRoomEffectManager.handleMessage(chatMsg);
                    }

                    int roomcount1 = chatMsg.getRoomcount();
                    if (roomcount1 > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                        roomInfo.setUsercount(roomcount1);
                        headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                    }

                    // This return and a break end the method the same way, because nothing follows
                    // the switch. A low uid only changes whether the line was added to the chat
                    // list, as decided above the switch.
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
                    if (NsApp.mUserBase != null && chatMsg.getUpdateUsers() != null) {
                        for (UserBase base : chatMsg.getUpdateUsers()) {
                            if (NsApp.mUserBase.getUid() == base.getUid()) {
                                NsApp.mUserBase.setMoney(base.getMoney());
                                NsApp.mUserBase.setTokencoin(base.getTokencoin());
                                // The money view is refreshed once for each matching entry in the
                                // update list.
                                mbLiveGiftManager.refershMoneyView();
                            }
                        }
                    }
                    break;

                case 25:// 公告
                    // A roomheader of 1 goes to the headline manager only. Every other value goes
                    // to the runway manager.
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
                            // In stealth state 1 the seat gets an empty avatar URL, and the
                            // nickname and gift count are still shown.
                            mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), "", chatMsg.getGiftCount());
                        } else {
                            mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), chatMsg.getAvatarUrl120(),
                                    chatMsg.getGiftCount());
                        }
                    }
                    break;
                case 3001:
                    // Code 3 has its own toast. Codes 1 and 8 share one toast, and every other
                    // code shares another.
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

                                            // The uid is read when the dialog is confirmed, not
                                            // when it is shown, so it follows the private chat
                                            // target at that time.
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
                        case 2:// 账号登录异常
                            MyToast.MakeToast(getActivity(), "\u60a8\u7684\u5e10\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\u4e86\uff0c\u76f4\u64ad\u95f4\u8fde\u63a5\u5df2\u65ad\u5f00\u3002");
                            finish();
                            break;
                        // Code 200 shows nothing and keeps the room open. Code 2 and any unknown
                        // code show a toast and then finish.
                        case 200:
                            /*正常退出*/

                            break;
                        default:
                            MyToast.MakeToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u9646   code = " + chatMsg.getCode());
                            finish();

                    }

                    break;
                case 79:

                    // Activity generation changes are ignored in room types 8 and 10.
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
                    // Same threshold as the award case above. The hot value is updated only for a
                    // positive hotprice, independently of the effect.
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
                    if (roomInfo.getSigned() == 1) {
                        if (chatMsg.getScore() == 20 && chatMsg.getLoveLevel() == 0) {
                            if (headManager != null && headManager.startLoveFansAnimation(isDestroy)) {
                                // Message 3 is posted 5000 ms later only when
                                // startLoveFansAnimation reports that the animation started.
                                handler.sendEmptyMessageDelayed(3, 5000);
                            }
                        } else if (chatMsg.getLoveLevel() > 0) {
                            roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                        }
                    }
                    break;
                case 49:
                    int on_off = chatMsg.getOn_off();
                    // Only on_off 0 closes the room. The room list refresh is broadcast before
                    // finish.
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
                    // Every is_pk value is recorded, including values that none of the branches
                    // above handle.
                    currentPkstatus = chatMsg.getIs_pk();
                    break;

                case 82:
                    // Message 82 always sets the remaining PK time to a fixed 10.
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
                    if (chatMsg.getSaveType() == 1 || chatMsg.getSaveType() == 2) {
                        // An empty save rid leaves the method without touching roomInfo or the PK
                        // view.
                        if (TextUtils.isEmpty(chatMsg.getSaveRid()))
                            return;
                        // Black-house state is cleared only when the saved rid is this room. The
                        // PK result is updated for any saved rid.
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
                        // The constant comes first in the comparison, so a null status counts as
                        // not "1" and sets black house to 0. bhouse itself is read without a
                        // check.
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
                    // Type "1" and an open dialog each show a toast, so both can appear for one
                    // message.
                    if (chatMsg.getType().equals("1")) {
                        MyToast.MakeSysToast(getActivity(), "\u89e3\u6551\u6210\u529f");
                    }
                    if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
                        immortalWaterDialog.cancel();
                        MyToast.MakeSysToast(getActivity(), "\u89e3\u6551\u6210\u529f");
                    }
                    if (!mIsLandScape) {
                        // The view is hidden with INVISIBLE, so it keeps its layout space.
                        iv_immortal_water.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 202:
                    if (!mIsLandScape) {
                        if (mTurntableManeger == null) {
                            //转盘弹窗，
                            mTurntableManeger = new TurntableManeger(getActivity(),
                                    tv_turntable_popup, iv_turntable_popup, roomInfo);
                        }
                        mTurntableManeger.sttingData(
                                chatMsg.getmInitTurntableBean());

                        // The turntable hot value replaces the room's only when it is nonzero.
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
                        if (mbLiveVoiceManeger == null) {
                            // A voice manager is created only for room types 18 and 19. Type 18
                            // also hides the screen mode icon. For other room types the manager
                            // stays null here.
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
                        // This runs for a manager created just above as well as an existing one,
                        // so the mic data is applied on every 210 message.
                        if (mbLiveVoiceManeger != null) {
                            mbLiveVoiceManeger.initAloeMicData(audoData);
                        }
                    }
                    mbLiveVoiceManeger.showOnLine();

                    break;
                case 1009:
                    notifyGiftTip(true);
                    break;

                case 116:

                    Log.e("RRRRRR", "\u5e74\u517d  ------   116   " + chatMsg.getNianStatus());
                    if(liveUtil != null && !mIsLandScape){
                        // If either the nian status or the act status is 0, the blood bar is
                        // hidden and the monster animation is stopped. Otherwise, status 5 hides
                        // the bar and plays its animation, status 2 only updates the blood
                        // progress, and any other status shows the bar, plays its animation and
                        // updates the progress.
                        if(chatMsg.getNianStatus() == 0 || chatMsg.getActStatus() == 0){
                            if(fl_blood != null){
                                fl_blood.setVisibility(View.GONE);
                            }
                            if(liveUtil != null){
                                liveUtil.stopMonsterAnim();
                            }

                        }else{
                            // The status-0 test here can only see nonzero values, because the
                            // outer branch already handled 0, so only status 5 reaches this
                            // branch.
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
                    int isGetLover = 1;
                    if (json != null) {
                        heartNum = json.optInt("loverCount") + "";
                        isGetLover = json.optInt("isGetLover");
                    }
                    // A pending 4000 message is removed before progress is reset, so at most one
                    // queued 4000 comes from this message. If the JSON object is null, isGetLover
                    // keeps its default of 1, heartNum keeps its previous value, and the 4000
                    // message is still sent.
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
                    if (chatMsg.getNatureType() == 2) {
                        resetNatureStar(false, 0);
                        if (mbLiveChestsManager != null) {
                            mbLiveChestsManager.hideChests();
                        }
                        break;
                    }
                    // Nature type 2 hides the chests, and type 1 shows them again with the new
                    // star key. Any other value changes nothing.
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
                    // The new play URL is the line-down prefix followed by the flow name, or
                    // followed by the anchor rid when the flow is empty. For example, prefix "p/"
                    // with an empty flow and rid 123 gives "p/123".
                    nexturl = TextUtils.isEmpty(chatMsg.getVideo_flow()) ?
                            chatMsg.getVideo_linedown() + chatMsg.getAnchorRid() :
                            chatMsg.getVideo_linedown() + chatMsg.getVideo_flow();
                    videoUrl = nexturl;

                    if (mbLiveChestsManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                        mbLiveChestsManager.resetChests();
                    }
                    // The play URL is reset first, and then the video mode is switched with the
                    // current full-screen flag. After that, the room list is told to refresh and
                    // the anchor info is reset to the new rid.
                    mMBLiveFragment.restPlayUrl("" + chatMsg.getAnchorRid(), chatMsg.getVideo_linedown(), videoUrl, chatMsg.getVideo_line());
                    mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, true);

                    AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                    resetAnchorInfo("" + chatMsg.getAnchorRid());
                    break;
                case 47:// 下麦
                    //检测下麦的是否是当前连麦主播
                    if (roomInfo != null && roomInfo.getVoiceMicInfo() != null
                            && !TextUtils.isEmpty(chatMsg.getRid())) {
                        // The rid must be plain decimal text for parseInt. The empty case is
                        // excluded above. Only a match with the current mic rid resets the anchor
                        // info to the room's own rid and releases the player without stopping
                        // playback.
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
                            // The dan change is flagged only when the current user's dan rises.
                            // The local dan itself is not updated here.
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
            // Connection status lines are synthetic chat messages with msgId 1000 that go through
            // the same adapter path as server messages.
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

}
