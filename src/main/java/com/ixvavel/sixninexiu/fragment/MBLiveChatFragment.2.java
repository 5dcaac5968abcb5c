package com.ixvavel.sixninexiu.fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt ,
        EasyPermissions.PermissionCallbacks {

    private MBChatAdapter mChatAdapter;
    private ListView mChatListLv;
    private MBContentFloatManager mContentFltManager;
    private List<UserBase> roomUser = new ArrayList<UserBase>();
    private MBLiveViewerListAdapter mViewerAdapter;
    private LiveAuditoriumView mViewerListLav;
    private HorizontalListView mViewerListHlv;
    TextViewRunway runwayTextView;
    public RoomInfo roomInfo;
    private RunwayManager mRunwayManager;
    private View rootView;
    private HeadlineManager mHeadlineManager;
    private EnterRoomEffectManager mEnterRoomEffectManager;
    private boolean isFloatViewShowing = false;
    View enterRoomAnimLayout;//进场动画容器
    View headLineView;
    private ViewPager mViewPager;
    private BroadcastAnimManager mBroadcastAnimManager;
    View broadcastContentView;
    public EffectSettingManager effectSettingManager;
    private boolean isgetViewerListFinished = false;
    private ArrayList<UserBase> roomUserRobot;
    private boolean isAddRobot = false;
    private MBLiveHeadManager headManager;
    public View iv_firstCharge_novice;
    private MBLiveSofaManager mLiveSofaManager;
    private boolean isLock;
    private boolean mIsLandScape;
    private View iv_immortal_water,iv_turntable_popup;
    private int immortalWaterClike;
    private MBOperationManager operationManager;
    Handler handler;
    private boolean isHidingLockView;

    private String roomId;

    @Override
    public void onReceive(String action, int type, Bundle data) {
        super.onReceive(action, type, data);
        if ("action_mblive_back".equals(action)) {//按了返回按钮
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
            if (null != roomInfo) {
                if (null != headManager)
                    headManager.setAttentionStatus(roomInfo);
                roomInfo.setIsfollow(true);
            }
        } else if ("action_refersh".equals(action)) {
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
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.FULLSCREEN);
        }else if ("cut_screen_type".equals(action)){
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.SCREEN);
        }else if ("click_home_anchor".equals(action)){
            onClick(rootView.findViewById(R.id.ll_liveroom_liveinfo));
        }else if ("turntable_show_popup".equals(action)){
//            转盘气泡显示
            if (!mIsLandScape){
                turntablePopup();
            }
        }
    }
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
    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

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
        client.get("http://api.liveroom.example/v2/room_userlist/getUserList", params,
                new BaseJsonHttpResponseHandler<MBUserBaseResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, MBUserBaseResult response) {
                        if (response != null && response.getCode() == 200) {
                            if (response.getData() != null && response.getData().getUser() != null) {
                                roomUser.clear();
                                roomUser.addAll(response.getData().getUser());
                                cleanMysteryMen();
                                isgetViewerListFinished = true;
                                if (roomUserRobot != null && roomUserRobot.size() > 0) {

                                    isAddRobot = true;
                                    roomUser.addAll(roomUserRobot);
                                }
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
    private boolean isShowSeatView;
    private boolean goneSeat() {
        if (mLiveSofaManager == null) return false;
        isShowSeatView = false;
        return mLiveSofaManager.goneOccupySeatView();
    }

    private void initData() {
        if (roomId != null && !roomId.equals("666"))
            fetchAnchorInfo(roomId, false);
        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this);
        mHeadlineManager = new HeadlineManager(getActivity(), headLineView, this);
        mEnterRoomEffectManager = new EnterRoomEffectManager(getActivity().getApplicationContext(),
                enterRoomAnimLayout);
        mBroadcastAnimManager = new BroadcastAnimManager(getActivity().getApplicationContext(),
                broadcastContentView, this);
        operationManager = new MBOperationManager(mIsLandScape);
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

    private void initSystemMessage(){
        List<RoomSystemMessage> systemList = NsApp.sgetRoomSystemMessageList();
        for (RoomSystemMessage systemMessage : systemList){
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(-8);//系统通知的标志
            chatMessage.setContent(systemMessage.getTitle());
            chatMessage.setRid("0");
            if (!TextUtils.isEmpty(systemMessage.getUrl())){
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

}
