package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RenewGuardDialog;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, ActivityManagerUtils.ActivityManagerListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt, EasyPermissions.PermissionCallbacks {

    public RoomInfo roomInfo;
    public AnchorInfo anchorInfo;
    public TalkUtil talkUtil;
    private ActivityManagerUtils activityManager;
    private MBContentFloatManager mContentFltManager;
    private boolean isFloatViewShowing = false;
    private MBLivePrivateChatManager mbPrivateChatManager;
    private ViewStub privatechat_stub;
    private ViewStub   mOccupySeatStub;
    private MBLiveSofaManager mLiveSofaManager;
    private TextView heartNumTv;
    private boolean isShowSeatView;
    private String heartNum;
    public PopupWindow.OnDismissListener         mbLiveGiftPopOnDismissListener;

    private View    mFooterView;




    private String roomId;


    private Dialog mDialog;

    private MbLiveGiftManager mbLiveGiftManager;//送礼物界面

    private View ic_mb_live_room_sofa_gateway_cap;
    private View                iv_sofa_gateway;


    private boolean mIsLandScape;


    @Override
    public void setHeartNum(String heartNum) {
        this.heartNum = heartNum;
        // An empty value is still stored, but the displayed count keeps its previous text.
        if (!TextUtils.isEmpty(this.heartNum)) {
            heartNumTv.setText(heartNum);
        }
    }

    public void setMBLiveFragment(MBLiveFragment mblFragment) {
        this.mMBLiveFragment = mblFragment;
    }

    public MBLiveFragment mMBLiveFragment;

    @Override
    public void setPublicChatObject(UserBase base) {
        talkUtil.setPublicChatObject(base);
    }

    public void setSendGiftObject(UserBase base) {
        // Ignored until the gift manager exists.
        if (null != mbLiveGiftManager)
            mbLiveGiftManager.setSendGiftObject(base);
    }





    @Override
    public void showGift() {
        mbLiveGiftManager.showMBLiveGiftView();
        // The dismiss listener is attached after the gift view is shown, and the chat and footer
        // are hidden meanwhile.
        mbLiveGiftManager.setPopWindOnDismissListener(mbLiveGiftPopOnDismissListener);
        isShowChatAndFooterView(false);
    }



    @Override
    public void showPrivateChatView(UserBase userBase) {

        if (null != mbLatelyUserManager) {
            mbLatelyUserManager.updateLatelyUbdate(userBase);
            mbLatelyUserManager.goneLatelyUsBView();
        }


        // The private chat manager is created only once, and only while the fragment is attached
        // to an activity.
        if (null == mbPrivateChatManager && null != getActivity()) {
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }


        isShowChatAndFooterView(false);
        // Opening a conversation clears its unread count before it is displayed.
        userBase.setUnRead(0);
        mbPrivateChatManager.showPrivateChatView(userBase);

        // Asks the host to hide its close button while the private chat is open.
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn", 1048581, null);

        if (null != activityManager)
            activityManager.hideActivityPosterView();
    }

    private MBInputHelper mMBInputHelper;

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
        // Input requires a logged-in user. Otherwise the login screen opens and nothing is shown.
        if (null == NsApp.mUserBase) {
            Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
            return;
        }

        if (null != mMBInputHelper) {
            mMBInputHelper.showInputView(false, false);
            // An empty objStr keeps the current hint.
            if (!TextUtils.isEmpty(objStr)) {
                mMBInputHelper.setInputViewHint(objStr);
            }
        }
    }

    private MBLiveLatelyUserManager mbLatelyUserManager;
    private ViewStub                latelyPrivatechatStub;

    @Override
    public void showLatelyChatUserView() {
        // Created lazily with the current roomId, and only while an activity is attached.
        if (null == mbLatelyUserManager && null != getActivity()) {
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
        }
        // The private chat icon, chat and footer are hidden while the recent chat list is shown.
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
     * The first call creates the sofa manager and runs loadSeat. loadSeat then finds the manager
     * already created and calls showOccupySeatView(false) before the true call below.
     */
    public void showSeat() {

        if (mLiveSofaManager == null && getActivity() != null && roomInfo != null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1,iv_sofa_gateway,ic_mb_live_room_sofa_gateway_cap,false);
           loadSeat();
        }
        mLiveSofaManager.showOccupySeatView(true);
        isShowSeatView = true;

    }
    public void loadSeat(){
       // Not logged in: no seat manager is created and isShowSeatView stays unchanged.
       if(!NsApp.mAccountManager.isUserLogin())return;
        if (mLiveSofaManager == null && getActivity() != null && roomInfo != null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1,iv_sofa_gateway,ic_mb_live_room_sofa_gateway_cap,false);
        }
        mLiveSofaManager.showOccupySeatView(false);
        isShowSeatView = true;

    }

    @Override
    public void startTitleTabAnim() {
        // isShowSeatView is set by showSeat and loadSeat, so the seat view is hidden only if one
        // of them has run.
        if (isShowSeatView) {
            goneSeat();
        }
    }

    public void handleClickListener(int resId) {
        if (resId == R.drawable.live_more_charge) {
            if (null == NsApp.mUserBase) {
                Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
            } else {
                Intent mIntent = new Intent(getActivity(), ZhifuActivity.class);
                // roomId must hold a numeric string, because Integer.parseInt throws on anything
                // else.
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
            // The song checks run in this order: phone room (type 6), then not live (status 0),
            // then login, then complete room data. The 90031 event is recorded only when none of
            // the early returns fire.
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
            // The 90034 event is recorded on every tap, even one rejected by the click debounce.
            // The 90028 event is recorded only when a user is logged in.
            StatisticsUtil.onEvent("90034");
            if (Utils.isNotClickable()) {
                return;
            }
            if (null != NsApp.mUserBase) {
                if (anchorInfo != null) {
                    showGuardList((ArrayList) anchorInfo.getGuardList());
                } else {
                    // No anchor info yet: it is fetched instead of showing the guard list.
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
            // Without a video domain the diagnosis screen is never started.
            if (TextUtils.isEmpty(videoDomain)) return;
            String zhuboVideoIp = videoDomain.substring(videoDomain.indexOf("://") + 3, videoDomain.indexOf("com:")) + "com";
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



    private MBLivePKManager mbLivePkManage;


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


        // The two price lists are indexed by the month option: index 0, 1, 2, 3 map to 1, 3, 6 and
        // 12 months. Each entry is the one-month price times the months, for example 299000 × 3 =
        // 897000 and 499000 × 12 = 5988000.
        RenewGuardDialog renewGuardDialog = new RenewGuardDialog(getActivity(), mIsLandScape, price, diamondPrice, "普通守护", "钻石守护", true, RenewGuardDialog.UNLOCK_DIRET) {
            @Override
            protected void goPay(int mType, final int selectedMonth) {
                int position = 0;
                // Any month other than 1, 3, 6 or 12 falls back to position 0, the one-month
                // price.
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
                int payMoney = position;
                // Type 0 is the normal guard and type 1 the diamond guard. Any other type leaves
                // payMoney equal to the position and tag null.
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
                // The anonymous listener needs an effectively final copy of the type to pass to
                // buyNobelTask on confirm.
                final int finalType = mType;
                StringBuffer sb = new StringBuffer();
                // Shown as "price/N个月". For example, diamond for 6 months gives "2994000/6个月".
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

    private void buyNobelTask(int mType, int month) {
        if (null == NsApp.mUserBase) {
            Utils.MakeToast("请登录！");
            return;
        }

        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        int buyId = 0;

        // Normal guard buys gid 90001 and diamond buys 90003. Any other type sends gid 0.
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
                // mDialog is created in onStart, which runs before any response, so it exists
                // here.
                mDialog.dismiss();
                if (arg2 != null) {
                    JSONObject object = null;
                    try {
                        // Malformed JSON is caught below and shown as a purchase failure, not
                        // thrown.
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
                // The progress dialog is kept in a field so that onSuccess can dismiss it.
                mDialog = Utils.showProgressDialog(getActivity(), "购买中...", true);
                mDialog.show();
            }
        });

    }

    private void handleCode(String code, JSONObject object) {
        // On success the anchor info is refetched so the guard list reflects the purchase. The
        // balance is updated only from the first element of "data", and only while a user is
        // logged in.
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

            // Tells other listeners which anchor gained a guard, keyed by the anchor uid.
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
     * 文本输入框隐藏监听
     */
    private InputLayoutDismissListener mInputLayoutDismissListener;
    View                        mFloatClickBg;

    /**
     * Back is handled in a fixed order: input layout first (the footer is restored), then the
     * recent chat list, then the seat view, then the floating content. Returning false lets the
     * host handle back normally.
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
                // Always becomes false here, because this branch runs only while the float is
                // showing.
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
                // Resets the public chat target to the "所有人" entry with id 0, so the input opens
                // addressed to everyone with a "主播" hint.
                setPublicChatObject(new UserBase(0L, "所有人"));

                mMBInputHelper.setInputViewHint("主播");
            }

        } else {
            if (null != mMBInputHelper) {
                mMBInputHelper.goneInputLayout();

            }
            // The footer is restored only if it was fully gone, so a deliberately hidden footer
            // state is not overridden.
            if (null != mFooterView && mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }


}
