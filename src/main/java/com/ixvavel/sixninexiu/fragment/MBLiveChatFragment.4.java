package com.ixvavel.sixninexiu.fragment;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description: 直播间聊天界面
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack,
        PKLiveFragemt, EasyPermissions.PermissionCallbacks {

    private String roomId;
    public RoomInfo roomInfo;

    public MBLiveFragment mMBLiveFragment;
    private ListView mChatListLv;
    private MBChatAdapter mChatAdapter;
    private View mFooterView;
    public TalkUtil talkUtil;
    private ActivityManagerUtils activityManager;
    private XCDanmuView mDanmuView;
    private XCDanmuView mDanmuViewChat;
    private MbLiveGiftManager mbLiveGiftManager;
    private MBLiveGiftViewNewManager mbLiveShowGiftManager;
    private MBLivePrivateChatManager mbPrivateChatManager;
    private MBLivePKManager mbLivePkManage;
    private boolean mIsLandScape;

    private LiveUtil liveUtil;

    private boolean mHasAddMsg;

    private MBLiveLatelyUserManager mbLatelyUserManager;

    private ViewStub mLuckDrawStub;

    private MBLiveHeadManager headManager;

    Handler handler;

    /**
     * 空闲的礼物展示位从消息队列取下一条礼物消息
     *
     * @param content
     */
    private void notifyGiftMsg(String content) {
        if (mbLiveShowGiftManager != null) {
            // Slot 1 is tried first. If it is busy and already showing the same continuous key,
            // nothing is fetched, so that run is not shown twice.
            if (mbLiveShowGiftManager.fristViewOccupation) {
                if (!TextUtils.isEmpty(mbLiveShowGiftManager.fristContinuousKey) && mbLiveShowGiftManager.fristContinuousKey.equals(content)) {
                    return;
                }
                // Both slots are busy, so the message stays queued until a slot frees up.
                if (mbLiveShowGiftManager.secondViewOccupation)
                    return;
                NSLog.i("MBLiveGiftViewManager", "2号展示位   开始取消息");
                // 3911 fetches for slot 2 and 3910 for slot 1, as the log lines say. The empty
                // string is passed as the second argument.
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
        // This only acts when the footer is currently gone, so repeated calls do not re-dismiss
        // the float background.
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
        // With no parent fragment, the all-messages mode is used.
        if (mMBLiveFragment == null || mMBLiveFragment.isShowAllChat()) {
            showAllMsg(chatMessage);
        } else {
            showOnlyChatMsg(chatMessage);
        }
    }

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
                // Type 3 messages whose uid matches the logged-in user are dropped. The others
                // fall through to the stealth check.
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
                // Type 212 is dropped when it has no voice link-mic info or its type is 2, 3, 6, 7
                // or 9; every other case in this group skips both checks.
                if (chatMessage.getMsgId() == 212 && (chatMessage.getVoiceLianMaiInfo() == null || chatMessage.getVoiceLianMaiInfo().type == 2
                        || chatMessage.getVoiceLianMaiInfo().type == 3 || chatMessage.getVoiceLianMaiInfo().type == 6
                        || chatMessage.getVoiceLianMaiInfo().type == 7 || chatMessage.getVoiceLianMaiInfo().type == 9))
                    break;

                if (chatMessage.getMsgId() == 8 && (chatMessage.getGid() == 2000084 || chatMessage.getGid() == 2000085
                        || chatMessage.getGid() == 2000086 || chatMessage.getGid() == 2000240)) {
                    break;
                }

                // A non-empty type must be numeric, because Integer.valueOf throws
                // NumberFormatException otherwise. Types outside 1 to 6 return and are not shown.
                // Type -8 bypasses this filter.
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

                // When the adapter is rebuilt here, this message is not passed to
                // buildCacheChatList, because that call only runs in the else branch.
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


    @Override
    public ArrayList<UserBase> getmToData() {
        // talkUtil must be set before this call. addToSendGiftData checks it for null, but this
        // method does not.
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
        // mMBLiveFragment must be non-null here, unlike in changeChatAdapter, which falls back
        // when it is null.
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

    public void doUnAttTask(RoomInfo roomInfo, String token) {
        doUnAttTask(roomInfo, token, false);
    }

    /**
     * 关注主播
     */
    public void doUnAttTask(final RoomInfo roomInfo, String token, final boolean isPopup) {
        String url = "https://api.live.example/user/subscribeFollow";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        // This changes the shared singleton client, so later requests through getInstance also go
        // out without URL encoding.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // Room types 8 and 10 follow the current mic holder through the voice-room endpoint and
        // also send rid. The popup flag only applies to the other room types.
        boolean isVoiceRoom = roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10);
        if (isVoiceRoom) {
            url = "https://api.live.example/voiceroom/follow";
            params.put("followuid", roomInfo.getVoiceMicInfo().getMicUid());
            params.put("rid", roomInfo.getRid());
        } else {
            // roomInfo must be non-null on this path, because it is dereferenced with no check.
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
                // Malformed JSON yields null, and onSuccess then returns without a toast.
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
                // The callback can arrive after the screen has closed, so no UI is touched once
                // the activity is gone or finishing.
                if (null == attentionRespBean || getActivity() == null || getActivity().isFinishing()) return;
                if (attentionRespBean.getCode() == 200) {
                    // The follow flag is set on the same object that decided the request type, so
                    // the header reads the matching field.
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
                    // An empty server message is replaced by a generic text with the code, for
                    // example "关注失败！ 错误码 = 500".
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
        // The activity finish is requested first. The cleanup below still runs in this same call,
        // because finish does not return early.
        if (getActivity() != null) {
            getActivity().finish();
        }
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

        // A null token clears every pending callback and message on this handler, not just one
        // kind.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveUtil!=null){
            liveUtil.release();
        }
        // Both broadcasts go out last, after local state and resources have been released.
        AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_liveroom", 1048581, null);
        AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_badge", 1048581, null);
    }

    @Override
    public boolean goneLatelyChatUserView() {
        if (mbLatelyUserManager == null) {
            return false;
        }
        // The chat list and footer are restored whether or not the panel was actually hidden. When
        // there is no manager, it returns false and leaves them as they are.
        boolean isGoneLatelyUsBView = mbLatelyUserManager.goneLatelyUsBView();
        isShowChatAndFooterView(true);
        return isGoneLatelyUsBView;
    }

    @Override
    public void gonePrivateChatView() {
        if (mbPrivateChatManager == null) {
            return;
        }
        // The activity poster is shown again before the private chat panel is hidden.
        if (roomInfo != null && roomInfo.getActivity() != null && activityManager != null) {
            activityManager.showActivityPosterView(roomInfo.getActivity());
        }

        mbPrivateChatManager.gonePrivateChatView();
        isShowChatAndFooterView(true);
    }

    public void handlerFlyWord(ChatMessage message) {
        DanmuItem danmuItem = new DanmuItem();
        // The key is the current time in milliseconds, so two items added in the same millisecond
        // share a key.
        danmuItem.key = "" + System.currentTimeMillis();
        danmuItem.postContent = message.getContent();
        danmuItem.posterName = message.getNickname();
        danmuItem.posterAvatarUrl = message.getAvatarUrl120();
        danmuItem.wealthlevel = message.getSrclevel();
        // mDanmuView must already be non-null, because this call has no guard, unlike
        // handlerFlyChatWord.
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

}
