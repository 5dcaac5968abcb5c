package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.FringeAdapterHelper;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.lib.view.widget.PeriscopeLayout;
import com.ixvavel.sixninexiu.lib.view.widget.RoundProgressBar;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.YearMonsterView;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live room chat screen: view setup and the long-press popup menu of the chat button.
 */
public class MBLiveChatFragment extends
        BasePagerFragment implements View.OnClickListener,
        ActivityManagerUtils.ActivityManagerListener,
        LiveBaseInterface,
        MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {


    private View rootView;
    private ListView mChatListLv;

    private HorizontalListView mViewerListHlv;
    private LiveAuditoriumView mViewerListLav;
    private ImageView mMoreFunIv, mGiftIv, mScreenShotIv, mPrivateChatIv, mScreenModIv;
    private View mChatIv;

    private FrameLayout ns_groupgiftview;
    private ViewStub mInputViewStub, mOccupySeatStub, activity_webview, latelyPrivatechatStub,
            privatechat_stub, task_webview, pkCompetitionStub, lockChatLvStub, vs_showgift_layout, mChestsStub, mLuckDrawStub, mContentFloatStub, giftnum_input_stub;
    private AnimationDrawable fristChargeAnimation;
    private MBInputHelper mMBInputHelper;
    private boolean mIsLandScape;
    private View mFooterLayout, mFooterView, rl_voice_root, iv_turntable_popup, pk_anchorinfo_view, iv_immortal_water;
    View mFloatClickBg, broadcastContentView, enterRoomAnimLayout;
    private ImageView firstCharge;
    private View mPKViewStub;
    public View iv_firstCharge_novice;
    private View iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap;
    private InputLayoutDismissListener mInputLayoutDismissListener;
    public RelativeLayout heartlayout, rl_natureStar;
    public ImageView iv_natureStar, iv_star_num;
    private RoundProgressBar heartProgress;
    private TextView heartNumTv;
    private PeriscopeLayout heart;
    private FrameLayout fl_heart, fl_redpacket, flChatLianmaiIng;
    private XCDanmuView mDanmuView, mDanmuViewChat;
    private MBLiveGiftViewNewManager mbLiveShowGiftManager;
    private LiveRechargeGuideManager chargeGuideDialogManager;
    private PopupWindow menuPopupWindow;
    private int mShowMorePopupWindowWidth, mShowMorePopupWindowHeight;
    private MBLiveHeadManager headManager;
    private FrameLayout fl_blood;
    public TextView tv_lianmai_content;
    private TextView bloodProgress, tv_turntable_popup;
    private ProgressBar monsterBloodPB;
    private View vs_activity_poster;
    private ViewPager mViewPager;
    private String roomId;
    public RoomInfo roomInfo;
    private int roomType;
    private String heartNum;
    Handler handler;

    private List<UserBase> roomUser = new ArrayList<UserBase>();
    private LiveUtil liveUtil;

    View headLineView;

    TextViewRunway runwayTextView;
    public boolean isKeyBoardShowing;


    /**
     * Finds and wires every view of rootView, so rootView, mIsLandScape, roomType, roomId,
     * roomInfo and heartNum must be set first. Some fields are assigned only for one orientation
     * and stay null in the other: mViewerListHlv and mDanmuViewChat only in landscape;
     * iv_immortal_water, the turntable views, mPKViewStub, mChestsStub, firstCharge and
     * iv_firstCharge_novice only in portrait.
     */
    private void initView() {
        View llMblive = rootView.findViewById(R.id.ll_mblive_head);
        FringeAdapterHelper.disposFrings(getActivity(), llMblive);
        NSLog.bfE("---LiveChatFragment  void initView--");
        RelativeLayout rszlRoot = rootView.findViewById(R.id.rszl_root);
        headManager = new MBLiveHeadManager(MBLiveChatFragment.this, getActivity(), rootView);
        runwayTextView = rootView.findViewById(R.id.ns_live_gift_marquee);
        mChatListLv = (ListView) rootView.findViewById(R.id.lv_chat_list);
        rl_voice_root = rootView.findViewById(R.id.rl_voice_root);
        mViewerListLav = (LiveAuditoriumView) rootView.findViewById(R.id.lav_viewer_list);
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
                    // Logged in and on a listed user opens the audience list; not logged in goes
                    // to login and skips the event; logged in past the end of roomUser only
                    // records the event.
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
            // mViewerListHlv is looked up only in landscape, so it can still be null here.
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
        iv_sofa_gateway = rootView.findViewById(R.id.iv_sofa_title);
        ic_mb_live_room_sofa_gateway_cap = rootView.findViewById(R.id.ic_mb_live_room_sofa_gateway_cap);
        // Returning true consumes the long press, so the plain click listener set below does not
        // also fire for it.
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
        // The screen mode button is hidden for room types 19, 18 and 6.
        if (roomType == 19 || roomType == 18 || roomType == 6) {
            mScreenModIv.setVisibility(View.GONE);
        } else {
            mScreenModIv.setVisibility(View.VISIBLE);
        }
        mScreenShotIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenshot);
        // Private chat is hidden for room type 8 or room id "666" and shown for type 10. Other
        // rooms keep the visibility from the layout.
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
        // Reads roomInfo now, so roomInfo must be assigned before initView runs.
        mbLiveShowGiftManager = new MBLiveGiftViewNewManager(getContext(), vs_showgift_layout, roomInfo);
        mFooterLayout = rootView.findViewById(R.id.ll_footer);
        mFooterView = rootView.findViewById(R.id.ll_mb_liveroom_footer);
        mLuckDrawStub = (ViewStub) rootView.findViewById(R.id.mblive_luckdraw_stub);
        mContentFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        // When the input helper is dismissed, the float click background is hidden again.
        mMBInputHelper = new MBInputHelper(getActivity(), mInputViewStub, MBLiveChatFragment.this, new MBInputHelper.OnDismissListener() {
            @Override
            public void onDismiss() {
                showOrDismissFloatClickBg(false);
            }
        });

        mInputLayoutDismissListener = new InputLayoutDismissListener() {
            @Override
            public void onInputLayoutDismiss() {
                // handler is not assigned in this method and must exist before the input layout
                // can be dismissed. The footer comes back 100 ms after the dismiss rather than at
                // once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFooterView();
                    }
                }, 100);
            }

            @Override
            public void onKeyboardShowing(boolean isKeyBoardShowing) {
                // Mirrors the keyboard state into the public field so other code can read it.
                MBLiveChatFragment.this.isKeyBoardShowing = isKeyBoardShowing;
            }
        };
        mMBInputHelper.setInputLayoutDismissListener(mInputLayoutDismissListener);
        heartProgress = (RoundProgressBar) rootView.findViewById(R.id.heart_progress);
        heartlayout = (RelativeLayout) rootView.findViewById(R.id.rl_heart_layout);
        rl_natureStar = ((RelativeLayout) rootView.findViewById(R.id.rl_natureStar));
        iv_natureStar = (ImageView) rootView.findViewById(R.id.iv_natureStar);
        iv_star_num = (ImageView) rootView.findViewById(R.id.iv_star_num);
        // These views are looked up and given listeners only in portrait.
        if (!mIsLandScape) {
            iv_immortal_water = rootView.findViewById(R.id.iv_immortal_water);
            iv_immortal_water.setOnClickListener(this);
            iv_turntable_popup = rootView.findViewById(R.id.iv_turntable_popup);
            tv_turntable_popup = rootView.findViewById(R.id.tv_turntable_popup);
            iv_turntable_popup.setOnClickListener(this);
        }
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
        // The lianmai view is shown only for room type 19, and only in portrait. In landscape its
        // visibility is left as the layout has it.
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
        // The click listener is set in both orientations whenever the view exists.
        if (flChatLianmaiIng != null) {
            flChatLianmaiIng.setOnClickListener(this);

        }
        if (mIsLandScape) {
            // In landscape the first charge button is not set up, so an animation still running
            // from an earlier pass is stopped.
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
            // Not logged in: the animated first charge button is always shown. Logged in with
            // getIsCharge() == 0: it is hidden only if the date stored for this uid under
            // "ChargeGuideHitData" equals today and NsApp.showFirstCharge is false, otherwise
            // shown. Any other logged in user never sees it.
            if (NsApp.mUserBase == null) {
                firstCharge.setVisibility(View.VISIBLE);
                firstCharge.setImageResource(R.drawable.first_charge_anim);
                fristChargeAnimation = (AnimationDrawable) firstCharge.getDrawable();
                fristChargeAnimation.start();
            } else if (NsApp.mUserBase != null && NsApp.mUserBase.getIsCharge() == 0) {
                String data = MySharedPrefs.read(NsApp.applicationContext, NsApp.mUserBase.getUid() + "", "ChargeGuideHitData");
                if (Utils.getCurrentTimeDateYMD().equals(data) && !NsApp.showFirstCharge) {
                    firstCharge.setVisibility(View.GONE);
                    // fristChargeAnimation is null until the button has been shown once, so both
                    // checks are needed before stop().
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
            View view_voice_logo = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            // The voice view may be absent from this layout, hence the null check.
            if (view_voice_logo != null) {
                view_voice_logo.setOnClickListener(MBLiveChatFragment.this);
            }

        }

    }


    /**
     * Toggles the long press menu of the chat button under the anchor view. The popup and its item
     * listeners are built once on first use and reused afterwards.
     */
    private void showLongClickMenu(View view) {
        if (menuPopupWindow == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mPopView = mLayoutInflater.inflate(R.layout.chat_menu_popup_view, null, false);
            menuPopupWindow = new PopupWindow(mPopView, 300, 400);
            // With a background drawable set, setOutsideTouchable lets a touch outside the popup
            // close it.
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setTouchable(true);

            // MeasureSpec 0 is UNSPECIFIED, so the content view reports the size it wants. The
            // popup has not been laid out yet, so getWidth() would still be 0.
            mPopView.measure(0, 0);
            mShowMorePopupWindowWidth = mPopView.getMeasuredWidth();
            mShowMorePopupWindowHeight = mPopView.getMeasuredHeight();

            mPopView.findViewById(R.id.tv_doutu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item dismisses the menu before the login check, so the menu also closes
                    // when the user is sent to log in instead.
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
        // A second long press while the menu is open closes it instead of showing it again.
        if (menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        } else {
            // The offsets are the measured size divided by Utils.dip2px(..., 5) using integer
            // division. For example, a measured width of 240 divided by 15 gives an x offset of
            // 16, and a height of 300 gives a y offset of 20.
            menuPopupWindow.showAsDropDown(view
                    , mShowMorePopupWindowWidth / Utils.dip2px(NsApp.applicationContext, 5)
                    , mShowMorePopupWindowHeight / Utils.dip2px(NsApp.applicationContext, 5));
        }
    }

}
