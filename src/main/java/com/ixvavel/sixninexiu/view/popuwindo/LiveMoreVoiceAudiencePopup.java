/*
 * Shows a full-screen popup for a voice room that sends a mic-slot request, withdraws it, mutes or
 * unmutes a held slot, or leaves the slot, each by posting to the server. The four-argument
 * constructor stores the room and a one-based slot number, inflates a layout chosen by type, and
 * binds whichever views that layout contains. The chained set*Listener methods then attach click
 * handlers that post rid and micNum, and pass a 200 reply on to the caller's callback.
 * setLayoutData, setQuiteUid and setLianmaiCancle change view visibility from outside to match the
 * slot's state, and security() closes the window. Listeners must be set after construction,
 * because they attach to views bound there.
 */
package com.ixvavel.sixninexiu.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Extends PopupWindow, so the caller shows it with the usual show methods. Every request reads
 * roomInfo and micNum from this instance, so both must be set before any button that posts is
 * clicked.
 */
public class LiveMoreVoiceAudiencePopup extends PopupWindow {

    private Context mContext;
    private int mType;
    /**
     * Root of the inflated layout. It is null when the type is not 1, 2 or 3, and then no view
     * field gets bound.
     */
    private View mContentView;

    private Button btnLianmaiPost;
    private Button btnLianmaiCanclePost;
    private ConstraintLayout clLianmaiCancle;
    private ImageView ivLianmaiCancle;
    private ImageView ivLianmaiOpen;
    private Button btnLianmaiCancle;
    private RecyclerView rvList;
    private TextView tvTitleContent;
    private ImageView iv_user_icon;
    /**
     * One-based mic slot sent as micNum in every slot request. Each setter adds one to the
     * zero-based index it receives.
     */
    private int micNum;
    /**
     * Supplies the rid parameter for every request. Only the four-argument constructor sets it.
     */
    private RoomInfo roomInfo;
    /**
     * Uid recorded by setQuiteUid. When it is set and differs from the current user's uid, the
     * close-mic icon refuses to post.
     */
    private String setQuiteUid;
    /**
     * Hint shown only when no wired headset was plugged in at construction time.
     */
    private TextView tvNoHeadphonesTitle;

    public LiveMoreVoiceAudiencePopup(Context context, int type, int micNum, RoomInfo roomInfo) {
        mContext = context;
        mType = type;
        // Stores the slot one-based, so index 0 becomes 1. The log below prints the raw index, not
        // the stored value.
        this.micNum = micNum+1;
        NSLog.e("麦序为","micNum----"+micNum);
        this.roomInfo = roomInfo;
        NSLog.d("roomInfo----",roomInfo.toString());
        initView();
    }
    /**
     * Leaves micNum at 0 and roomInfo null. setMicNum can fill in micNum later.
     */
    public LiveMoreVoiceAudiencePopup(Context context, int type) {
        mContext = context;
        mType = type;
        initView();
    }


    private void initView() {
        // Types 1 and 3 inflate the same user layout and type 2 inflates the audience layout. The
        // literals equal LIAN_MAI_NOT_POST, LIAN_MAI_AUDIENCE and LIAN_MAI_BEING declared below.
        switch (mType) {
            case 1:
                mContentView = View.inflate(mContext, R.layout.pw_live_lian_mai_user, null);
                break;

            case 2:
                mContentView = View.inflate(mContext, R.layout.pw_audience_lianmai_layout, null);
                break;
            case 3:
                mContentView = View.inflate(mContext, R.layout.pw_live_lian_mai_user, null);
                break;
        }

        // Runs even when no case matched, so an unknown type yields a window whose content is
        // null.
        setContentView(mContentView);
        // A non-null background lets a PopupWindow close on outside touches and the back key on
        // older Android versions. A BitmapDrawable with no bitmap draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        // The window fills the screen in both directions, so the content view covers it all. A
        // click anywhere not taken by a clickable child reaches setContentClickListner's handler.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Resizes the window when the soft keyboard opens, so the keyboard does not cover the
        // content.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both layouts share this class, so each view is bound only if the inflated layout has it
        if (mContentView != null && mContentView.findViewById(R.id.btn_lianmai_post) != null)
            btnLianmaiPost = mContentView.findViewById(R.id.btn_lianmai_post);
        if (mContentView != null && mContentView.findViewById(R.id.btn_lianmai_cancle_post) != null)
            btnLianmaiCanclePost = mContentView.findViewById(R.id.btn_lianmai_cancle_post);
        if (mContentView != null && mContentView.findViewById(R.id.cl_lianmai_cancle) != null)
            clLianmaiCancle = mContentView.findViewById(R.id.cl_lianmai_cancle);
        if (mContentView != null && mContentView.findViewById(R.id.iv_lianmai_voice_close) != null)
            ivLianmaiCancle = mContentView.findViewById(R.id.iv_lianmai_voice_close);
        if (mContentView != null && mContentView.findViewById(R.id.iv_lianmai_voice_open) != null)
            ivLianmaiOpen = mContentView.findViewById(R.id.iv_lianmai_voice_open);

        if (mContentView != null && mContentView.findViewById(R.id.btn_lianmai_cancle) != null)
            btnLianmaiCancle = mContentView.findViewById(R.id.btn_lianmai_cancle);
        if (mContentView != null && mContentView.findViewById(R.id.rv_list) != null)
            rvList = mContentView.findViewById(R.id.rv_list);
        if (mContentView != null && mContentView.findViewById(R.id.tv_title_content) != null) {
            tvTitleContent = mContentView.findViewById(R.id.tv_title_content);
        }
        // The avatar is loaded once, here. If no user is logged in, the image view keeps whatever
        // the layout set.
        if (mContentView != null && mContentView.findViewById(R.id.iv_user_icon) != null) {
            iv_user_icon = mContentView.findViewById(R.id.iv_user_icon);
            if (NsApp.mUserBase != null) {
                NsApp.displayImage(iv_user_icon, NsApp.mUserBase.getAvatarUrl120());
            }
        }
        if (mContentView != null && mContentView.findViewById(R.id.tv_no_headphones_title) != null) {
            tvNoHeadphonesTitle = mContentView.findViewById(R.id.tv_no_headphones_title);
            // The headset state is read once, at construction. Plugging or unplugging a headset
            // while the popup is open does not update the hint.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                tvNoHeadphonesTitle.setVisibility(View.GONE);
            }else
                tvNoHeadphonesTitle.setVisibility(View.VISIBLE);

        }
        initData();
    }

    /**
     * Returns this so calls chain. A second call replaces the click handler, and nothing is
     * attached if the layout lacks the button. The listener runs only on a 200 reply: other codes
     * toast the server's message, and a network failure or an unparseable body shows nothing.
     */
    public LiveMoreVoiceAudiencePopup setConnectListener(ConnectListener connectListener) {

        if (btnLianmaiPost != null) {
            btnLianmaiPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NsApp.mUserBase == null)
                        return;
                    // A user in stealth state gets a toast and no request is sent.
                    if (NsApp.mUserBase.getStealthState() == 1) {
                        MyToast.MakeToast(mContext, "神秘人状态不能连麦");
                        return;
                    }
                    NSLog.e("LIVE_AUDIO_ROOM_SEND_REQUEST", "micNum----"+micNum);
                    NSRequestParams params = new NSRequestParams();
                    // micNum is already one-based here; for example, slot index 2 posts micNum 3.
                    params.put("rid", roomInfo.getRid());
                    params.put("micNum", micNum);
                    NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/live/audoconnect/sendRequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                            NSLog.i(TAG, "===================" + rawJsonResponse);
                            if (response != null) {
                                if (response.getCode() == 200) {
                                    connectListener.connect(response);
                                } else {
                                    MyToast.MakeToast(mContext, response.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

                        }

                        // Any exception from Gson yields null, which onSuccess treats as no
                        // answer: no callback and no toast.
                        @Override
                        protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                            BaseResultInfo resultInfo;
                            Gson gson = new Gson();
                            try {
                                resultInfo = gson.fromJson(s, BaseResultInfo.class);
                            } catch (Exception e) {
                                NSLog.e(e.toString());
                                resultInfo = null;
                            }
                            return resultInfo;
                        }
                    });
                }
            });
        }
        return this;
    }

    /**
     * Same pattern as setConnectListener, but it posts only rid, without micNum, and calls
     * refuseConnect on a 200 reply. A network failure is silent.
     */
    public LiveMoreVoiceAudiencePopup setRefuseListener(RefuseListener refuseListener) {

        if (btnLianmaiCanclePost != null) {
            btnLianmaiCanclePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NsApp.mUserBase == null)
                        return;
                    NSRequestParams params = new NSRequestParams();
                    params.put("rid", roomInfo.getRid());
                    NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/live/audoconnect/cancelRequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                            NSLog.i(TAG, "===================" + rawJsonResponse);
                            if (response != null) {
                                if (response.getCode() == 200) {
                                    refuseListener.refuseConnect(response);
                                } else {
                                    MyToast.MakeToast(mContext, response.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

                        }

                        @Override
                        protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                            BaseResultInfo resultInfo;
                            Gson gson = new Gson();
                            try {
                                resultInfo = gson.fromJson(s, BaseResultInfo.class);
                            } catch (Exception e) {
                                NSLog.e(e.toString());
                                resultInfo = null;
                            }
                            return resultInfo;
                        }
                    });
                }
            });
        }
        return this;
    }

    /**
     * Wires the two mic icons as a toggle. Each success hides the clicked icon, shows the other,
     * and passes 0 or 1 to hasVoice. A non-200 reply or a network failure dismisses the popup,
     * with a retry toast only on the non-200 path.
     */
    public LiveMoreVoiceAudiencePopup setVoiceListener(VoiceListener voiceListener) {

        if (ivLianmaiCancle != null) {
            ivLianmaiCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipped when no uid was recorded. Uids are compared as strings; for example,
                    // a recorded "1024" blocks a user whose uid is 2048 but lets uid 1024 through.
                    if (setQuiteUid != null && NsApp.mUserBase != null) {
                        if (!TextUtils.equals(setQuiteUid, NsApp.mUserBase.getUid() + "")) {
                            MyToast.MakeToast(mContext, "你已被闭麦,请联系主播");
                            return;
                        }
                    }

                    // A logged-out user never sees the toast above, because its test needs
                    // mUserBase, and returns here without sending a request.
                    if (NsApp.mUserBase == null)
                        return;
                    NSRequestParams params = new NSRequestParams();
                    params.put("rid", roomInfo.getRid());
                    params.put("micNum", micNum);
                    NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/live/audoconnect/closeQuiet", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                            NSLog.i(TAG,"LiveMoreVoiceAudiencePopup"+ "===================" + rawJsonResponse);
                            if (response != null) {
                                if (response.getCode() == 200) {
                                    // Swaps the icons so only the open icon shows, then
                                    // hasVoice(0) reports the new state to the caller.
                                    ivLianmaiCancle.setVisibility(View.GONE);
                                    ivLianmaiOpen.setVisibility(View.VISIBLE);
                                    voiceListener.hasVoice(0);
                                } else {
                                    security();
                                    MyToast.MakeToast(mContext, "请重试");

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                            security();
                        }

                        @Override
                        protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                            BaseResultInfo resultInfo;
                            Gson gson = new Gson();
                            try {
                                resultInfo = gson.fromJson(s, BaseResultInfo.class);
                            } catch (Exception e) {
                                NSLog.e(e.toString());
                                resultInfo = null;
                            }
                            return resultInfo;
                        }
                    });
                }
            });
        }
        if (ivLianmaiOpen != null) {
            ivLianmaiOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NsApp.mUserBase == null)
                        return;
                    NSRequestParams params = new NSRequestParams();
                    params.put("rid", roomInfo.getRid());
                    params.put("micNum", micNum);
                    // Mirror of closeQuiet: on success the close icon shows again and hasVoice
                    // receives 1.
                    NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/live/audoconnect/openQuiet", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                            NSLog.i(TAG, "===================" + rawJsonResponse);

                            if (response != null) {
                                if (response.getCode() == 200) {
                                    ivLianmaiCancle.setVisibility(View.VISIBLE);
                                    ivLianmaiOpen.setVisibility(View.GONE);
                                    voiceListener.hasVoice(1);
                                } else {
                                    security();
                                    MyToast.MakeToast(mContext, "请重试");

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                            security();
                        }

                        @Override
                        protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                            BaseResultInfo resultInfo;
                            Gson gson = new Gson();
                            try {
                                resultInfo = gson.fromJson(s, BaseResultInfo.class);
                            } catch (Exception e) {
                                NSLog.e(e.toString());
                                resultInfo = null;
                            }
                            return resultInfo;
                        }
                    });
                }
            });
        }

        return this;
    }


    /**
     * Posts rid and micNum to leave the slot. A 200 reply calls hangUp(1) but does not dismiss the
     * popup itself. A non-200 reply or a network failure dismisses it with a retry toast.
     */
    public LiveMoreVoiceAudiencePopup setHangUpListener(HangUpListener hangUpListener) {

        if (btnLianmaiCancle != null) {
            btnLianmaiCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NsApp.mUserBase == null)
                        return;
                    NSRequestParams params = new NSRequestParams();
                    params.put("rid", roomInfo.getRid());
                    params.put("micNum", micNum);
                    NSAsyncHttpClient.getInstance().post("https://api.liveshow.example/live/audoconnect/exitConnect", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                            NSLog.i(TAG, "===================" + rawJsonResponse);
                            if (response != null) {
                                if (response.getCode() == 200) {
                                    hangUpListener.hangUp(1);
                                } else {
                                    security();
                                    MyToast.MakeToast(mContext, "请重试");

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                            security();
                            MyToast.MakeToast(mContext, "请重试");
                        }

                        @Override
                        protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                            BaseResultInfo resultInfo;
                            Gson gson = new Gson();
                            try {
                                resultInfo = gson.fromJson(s, BaseResultInfo.class);
                            } catch (Exception e) {
                                NSLog.e(e.toString());
                                resultInfo = null;
                            }
                            return resultInfo;
                        }
                    });
                }
            });
        }
        return this;
    }

    /**
     * Log tag built from the simple class name. It is static, so the handlers above can use it
     * even though it is declared later.
     */
    private static final String TAG = LiveMoreVoiceAudiencePopup.class.getSimpleName();

    /**
     * The caller's listener runs before the slide-out starts. The window is dismissed only when
     * the animation ends, so it stays on screen for the animation's length. With an unknown type
     * the content view is null and nothing is attached.
     */
    public LiveMoreVoiceAudiencePopup setContentClickListner(final View.OnClickListener clickListner) {
        if (mContentView != null) {
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListner.onClick(v);
                    startDismissAnimation();
                }
            });
        }
        return this;
    }

    /**
     * Plays the slide-out animation on the content view and dismisses through security() when it
     * finishes.
     */
    private void startDismissAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_games_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                security();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animation);
    }

    /**
     * Plays the slide-in animation on the content view. Unlike the slide-out, nothing is done when
     * it ends.
     */
    public void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_games_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animation);
    }

    /**
     * Fetches the room's pending request count and shows it in the title. The title is hidden when
     * the count is 0 or the code is not 200, and nothing happens when no user is logged in.
     * update() below runs as soon as get() returns, not after the reply; the reply changes the
     * title's visibility by itself.
     */
    public void setTvTitleContent() {

        if (NsApp.mUserBase == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        NSAsyncHttpClient.getInstance().get("https://api.liveshow.example/live/audoconnect/getRequestList", params, new BaseJsonHttpResponseHandler<GetRequestListInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetRequestListInfo response) {
                NSLog.i(TAG, "===================" + rawJsonResponse + "----" + response);
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            // For example, reqNum 4 is formatted into the string resource's
                            // placeholder and the title is shown, while reqNum 0 hides it.
                            if (response.getData().getReqNum() == 0) {
                                tvTitleContent.setVisibility(View.GONE);
                            } else {
                                tvTitleContent.setText(String.format(mContext.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content), response.getData().getReqNum()));
                                tvTitleContent.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        tvTitleContent.setVisibility(View.GONE);
                        MyToast.MakeToast(mContext, response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetRequestListInfo errorResponse) {
                // Only the message of a parsed error body is shown. A failure without one stays
                // silent.
                if (errorResponse != null) {
                    Toast.makeText(mContext, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            // Unlike the other parsers, this one catches only JsonSyntaxException, and it raises a
            // toast. The null result then makes onSuccess do nothing.
            @Override
            protected GetRequestListInfo parseResponse(String s, boolean b) throws Throwable {

                GetRequestListInfo resultInfo = null;

                Gson gson = new GsonBuilder().create();

                try {
                    resultInfo = gson.fromJson(s, GetRequestListInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(mContext, "数据解析异常，请重试");
                    resultInfo = null;
                }
                return resultInfo;
            }
        });
        update();
    }

    /**
     * Switches the buttons to one of three states keyed by the LIAN_MAI_ string constants. A
     * String switch compares with equals, so any equal string works, but a null str throws
     * NullPointerException. An unmatched string changes nothing, though update() still runs.
     */
    public void setLayoutData(String str) {
        if (mContentView != null) {
            TextView tvTitle = mContentView.findViewById(R.id.tv_title);
            switch (str) {
                // Only the withdraw button and the title are made visible. The apply button and
                // the connected panel are passed to UIShowsUtils.showsMeaneger with INVISIBLE.
                case LIAN_MAI_CONNECT:
                    btnLianmaiCanclePost.setVisibility(View.VISIBLE);
                    tvTitleContent.setVisibility(View.VISIBLE);
                    UIShowsUtils.showsMeaneger(btnLianmaiPost, clLianmaiCancle, View.INVISIBLE);
                    break;
                // The apply button and the title show. The withdraw button and the connected panel
                // are passed to showsMeaneger with INVISIBLE.
                case LIAN_MAI_REFUSE:
                    btnLianmaiPost.setVisibility(View.VISIBLE);
                    tvTitleContent.setVisibility(View.VISIBLE);
                    UIShowsUtils.showsMeaneger(btnLianmaiCanclePost, clLianmaiCancle, View.INVISIBLE);
                    break;
                // The connected panel shows with the open-mic icon, and the title goes GONE so it
                // takes no space. Both request buttons are passed to showsMeaneger with INVISIBLE.
                case LIAN_MAI_HANG_UP:
                    clLianmaiCancle.setVisibility(View.VISIBLE);
                    tvTitleContent.setVisibility(View.GONE);
                    ivLianmaiCancle.setVisibility(View.GONE);
                    ivLianmaiOpen.setVisibility(View.VISIBLE);
                    UIShowsUtils.showsMeaneger(btnLianmaiCanclePost, btnLianmaiPost, View.INVISIBLE);
                    break;
            }
        }

        // Refreshes the popup's state if it is showing, after the visibility changes.
        update();
    }

    /**
     * Callback for a successful request. The shown code passes it the parsed BaseResultInfo.
     */
    public interface ConnectListener {

        /**
         * @param response 连麦响应
         */

        <T> void connect(T response);

    }

    public interface ContentViewListener {

        void contentView();

    }

    /**
     * Callback for a successful withdrawal. It receives the parsed BaseResultInfo.
     */
    public interface RefuseListener {

        /**
         * @param response 拒连响应
         */

        <T> void refuseConnect(T response);

    }

    /**
     * Receives Integer 0 after closeQuiet succeeds and Integer 1 after openQuiet succeeds.
     */
    public interface VoiceListener {

        <T> void hasVoice(T response);

    }

    /**
     * Receives Integer 1 after exitConnect succeeds.
     */
    public interface HangUpListener {

        <T> void hangUp(T response);

    }

    /**
     * Keys accepted by setLayoutData. Any other string leaves the layout unchanged.
     */
    public final static String LIAN_MAI_CONNECT = "申请连麦";
    public final static String LIAN_MAI_REFUSE = "取消连麦";
    public final static String LIAN_MAI_HANG_UP = "挂断";

    //设置静音状态
    public void setQuiteUid(String quiteUid, int flag) {

        // The uid is kept for every flag, so it gates later close-mic clicks even when the flag is
        // neither 6 nor 7. Passing null removes the gate.
        this.setQuiteUid = quiteUid;
        // Flag 6 shows the close icon and hides the open one, and flag 7 does the reverse. Other
        // flags leave both icons as they are.
        switch (flag) {
            case 6:
                ivLianmaiCancle.setVisibility(View.VISIBLE);
                ivLianmaiOpen.setVisibility(View.GONE);
                break;
            case 7:
                ivLianmaiCancle.setVisibility(View.GONE);
                ivLianmaiOpen.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the popup to another slot and syncs the icons to that user's isQuiet value; other
     * isQuiet values leave the icons unchanged. position is zero-based: 0 sets micNum to 1, and
     * the log prints the raw position.
     */
    public void setLianmaiCancle(MoreVoiceUserInfo userInfo, int position) {
        this.micNum = position+1;
        NSLog.e("区分开启关闭静音状态","micNum----"+position);
        switch (userInfo.getIsQuiet()) {
            case 0://原来是开麦状态
                ivLianmaiCancle.setVisibility(View.GONE);
                ivLianmaiOpen.setVisibility(View.VISIBLE);
                break;
            case 1://原来是闭麦状态
                ivLianmaiCancle.setVisibility(View.VISIBLE);
                ivLianmaiOpen.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Takes a zero-based index and stores it one-based. Because of this, setMicNum(getMicNum())
     * moves one slot up; for example, 3 becomes 4.
     */
    public void setMicNum(int micNum) {
        this.micNum = micNum+1;
    }

    public int getMicNum() {
        return micNum;
    }

    /**
     * These values equal the type numbers that initView switches on.
     */
    public final static int LIAN_MAI_NOT_POST = 1;//未申请
    public final static int LIAN_MAI_AUDIENCE = 2;
    public final static int LIAN_MAI_BEING = 3;//连麦中

    /**
     * Only dismisses the window. The mute, hang-up and slide-out paths call it, and callers can
     * use it to close the popup the same way.
     */
    public void security() {
        dismiss();
    }

    private void initData() {

    }


}
