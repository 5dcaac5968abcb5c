/*
 * Drives a live-room input overlay that is inflated from a ViewStub on first use and then switched
 * between a chat layer and a loudspeaker layer, which share one panel root for emoji and hot
 * words. The first show call wires every view in findViewById. Later show calls only reset layer
 * visibility, hints and focus, and reattach the panel-keyboard switch. Chat text goes to the
 * room's talk utility, or to LiveBroadCastManager as a barrage when the fly-message box is ticked;
 * loudspeaker text goes out as an HTTP GET. The flags isChatShowing, isLastChatShowing and
 * isBroadcastChat steer what the keyboard listener hides and whom it notifies when the keyboard
 * closes.
 */
package com.ixvavel.sixninexiu.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.TagAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.FlowTagLayout;
import com.ixvavel.sixninexiu.lib.view.FlowTagLayout.OnTagClickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for both send buttons, the three quick phrases and the mic button,
 * and as the barrage callback whose success clears the chat field.
 */
public class MBInputHelper implements View.OnClickListener, LiveBroadCastManager.SendBarrageCallBack {
    /**
     * 麦克风
     */
    private static final int MIC_REQUEST_CODE = 110;
    private ImageView ic_automatic_bt;
    private View sw_ic_automatic_bg;
    private FlowTagLayout flowTagLayout;
    private TagAdapter<String> mHotWordAdapter;
    private boolean isHotWord = false;
    private ScrollView hotWordLayout;
    public Context mContext;
    public LiveBaseInterface mLiveBaseInterface;
    public EditText mInputEt;//聊天输入框
    public ImageView mFaceBtn;
    private ImageView bFaceBtn;//大喇叭输入框表情按钮
    private EditText bInputEt;//大喇叭输入框
    private TextView mTvQuick1, mTvQuick2, mTvQuick3, mTvQuickMore;
    private ViewStub mInputStub;
    private View mSendBtn;
    private Button bSendBtn;//大喇叭发送按钮
    /**
     * Stays null until the stub is inflated; the show methods test it before inflating because a
     * ViewStub can be inflated only once.
     */
    private View mInputView;
    /**
     * Panel container shared by the chat and loudspeaker layers; the keyboard listener reads its
     * visibility to tell "panel replaced keyboard" apart from "overlay closed".
     */
    KPSwitchFSPanelFrameLayout mPanelRoot;
    private LinearLayout faceLayout;
    private LinearLayout ll_chat_layer;
    private LinearLayout ll_broadcast_layer;
    private LinearLayout ll_doutu;
    private View quick_layout;
    private View mDanmuRootLayout;
    private String roomId;

    private MBLiveFaceManager mFaceManager;
    private OnDismissListener onDismissListener;
    /**
     * True after a chat show call and false after the loudspeaker view or onlyGoneInputView; it
     * decides whether closing the keyboard hides the overlay in chat mode.
     */
    private boolean isChatShowing;
    /**
     * Records which layer was set up last, so a show call resets the layers only when the
     * loudspeaker layer was the last one shown.
     */
    private boolean isLastChatShowing;
    /**
     * Chat hint restored when fly-message is unticked; it stays empty until initView or
     * setInputViewHint builds it.
     */
    private String hintString = "";
    private CheckBox mFlyMsgCheckBox;
    private View v_input_touch;
    InputLayoutDismissListener mInputLayoutDismissListener;

    /**
     * Stores collaborators only, and no views are touched until a show method runs; the room id is
     * read once here for the fly-screen gate and the loudspeaker request.
     */
    public MBInputHelper(Context context, ViewStub stub, LiveBaseInterface liveBaseInterface, OnDismissListener onDismissListener) {
        mContext = context;
        mLiveBaseInterface = liveBaseInterface;
        mInputStub = stub;
        this.roomId = liveBaseInterface.getRoomId();
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_mb_liveroom_input_send) {
            if (Utils.isNotClickable()) {
                return;
            }
            // Routes to a barrage or a plain chat message depending on the fly-message box.
            handlerSendEvent();

        } else if (id == R.id.bt_mb_send) {
            // The loudspeaker field is cleared whether or not anything was sent, and the request
            // is asynchronous, so the text is gone before the server answers.
            String content = bInputEt.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                sendBroadCast(content);
            } else {
                Utils.MakeToast("请输入内容");
            }
            bInputEt.setText("");
            StatisticsUtil.onEvent("90044");
        } else if (id == R.id.tv_quicku_1) {
            if (Utils.isNotClickable()) {
                return;
            }
            // Each quick-phrase branch reuses the chat send path: it copies the phrase into the
            // chat field, sends it, then empties the field.
            if (mInputEt != null) {
                mInputEt.setText(mTvQuick1.getText());
                sendChatMsg(mInputEt);
                mInputEt.setText("");
            }
        } else if (id == R.id.tv_quicku_2) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (mInputEt != null) {

                mInputEt.setText(mTvQuick2.getText());
                sendChatMsg(mInputEt);
                mInputEt.setText("");
            }

        } else if (id == R.id.tv_quicku_3) {
            if (Utils.isNotClickable()) {
                return;
            }
            if (mInputEt != null) {
                mInputEt.setText(mTvQuick3.getText());
                sendChatMsg(mInputEt);
                mInputEt.setText("");
            }
        } else if (id == R.id.ic_automatic_bt) {
            toAccessMicPer(ic_automatic_bt, mInputEt, sw_ic_automatic_bg, v_input_touch);
        }
    }

    @AfterPermissionGranted(MIC_REQUEST_CODE)
    private void toAccessMicPer(View btSpeek, EditText etTalk, View selector, View voiceTouch) {
        if (!checkMicPermisson()) {
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getString(R.string.tips_miss_mic_permisson),
                    MIC_REQUEST_CODE, micPermissionList);
            return;
        } else {
            StatisticsUtil.onEvent("92900");
        }
    }

    private String[] micPermissionList = {Manifest.permission.RECORD_AUDIO};

    /**
     * Reports false when there is no context instead of asking EasyPermissions.
     */
    public boolean checkMicPermisson() {
        if (mContext != null){
          return   EasyPermissions.hasPermissions(mContext, micPermissionList);
        }
        return false;
    }

    /**
     * Inflates the input layout and wires all listeners; it must run only while mInputView is
     * null. The adapter is created before initHotWordData at the end, which fills it.
     */
    private void findViewById() {
        mInputStub.setLayoutResource(R.layout.mb_layout_liveroom_input);
        mInputView = mInputStub.inflate();
        mPanelRoot = (KPSwitchFSPanelFrameLayout) mInputView.findViewById(R.id.root_panel_face);
        ll_doutu = (LinearLayout) mInputView.findViewById(R.id.ll_doutu);
        quick_layout = mInputView.findViewById(R.id.quick_layout);
        ic_automatic_bt = (ImageView) mInputView.findViewById(R.id.ic_automatic_bt);
        ic_automatic_bt.setOnClickListener(this);
        v_input_touch = mInputView.findViewById(R.id.v_input_touch);
        sw_ic_automatic_bg = mInputView.findViewById(R.id.sw_ic_automatic_bg);
        quick_layout.setVisibility(View.VISIBLE);
        ll_chat_layer = (LinearLayout) mInputView.findViewById(R.id.ll_chat_layer);
        mSendBtn = mInputView.findViewById(R.id.bt_mb_liveroom_input_send);
        mSendBtn.setOnClickListener(this);
        mFaceBtn = (ImageView) mInputView.findViewById(R.id.iv_mb_liveroom_input_face);
        mFaceBtn.setOnClickListener(this);
        faceLayout = (LinearLayout) mInputView.findViewById(R.id.live_face_layout);
        mInputEt = (EditText) mInputView.findViewById(R.id.et_mb_liveroom_input);
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send action or on a hardware Enter key; returning true consumes
                // the event so the field gets no newline.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handlerSendEvent();
                    return true;
                }
                return false;
            }
        });
        mTvQuick1 = (TextView) mInputView.findViewById(R.id.tv_quicku_1);
        mTvQuick2 = (TextView) mInputView.findViewById(R.id.tv_quicku_2);
        mTvQuick3 = (TextView) mInputView.findViewById(R.id.tv_quicku_3);
        mTvQuickMore = (TextView) mInputView.findViewById(R.id.tv_quick_more);
        mTvQuick1.setOnClickListener(this);
        mTvQuick2.setOnClickListener(this);
        mTvQuick3.setOnClickListener(this);
        flowTagLayout = (FlowTagLayout) mInputView.findViewById(R.id.flow_tag);
        mHotWordAdapter = new TagAdapter<>(mContext);
        flowTagLayout.setAdapter(mHotWordAdapter);
        flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // A tapped hot word is sent at once through the same copy-send-clear path as the
                // quick phrases.
                mInputEt.setText(parent.getAdapter().getItem(position).toString());
                sendChatMsg(mInputEt);
                mInputEt.setText("");

            }
        });


        hotWordLayout = (ScrollView) mInputView.findViewById(R.id.live_hot_word_layout);
        mFlyMsgCheckBox = (CheckBox) mInputView.findViewById(R.id.cb_fly_message);

        // In this one fixed room the box is forced back to unchecked on every click with a toast,
        // and no checked-change listener is set, so the hint never switches there.
        if (TextUtils.equals(roomId, "99003")) {
            mFlyMsgCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFlyMsgCheckBox.setChecked(false);
                    MyToast.makeToastMiddle(mContext, "当前房间暂不开放飞屏功能，请谅解...");
                }
            });
        } else {
            // Elsewhere ticking the box swaps in the barrage hint and unticking restores
            // hintString.
            mFlyMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//更换hint
                        mInputEt.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
                    } else {
                        mInputEt.setHint(hintString);
                    }
                }
            });
        }

        mDanmuRootLayout = mInputView.findViewById(R.id.fl_danmu_switch_root);

        ll_broadcast_layer = (LinearLayout) mInputView.findViewById(R.id.ll_broadcast_layer);
        bSendBtn = (Button) mInputView.findViewById(R.id.bt_mb_send);
        bSendBtn.setOnClickListener(this);
        bFaceBtn = (ImageView) mInputView.findViewById(R.id.iv_mb_broadcast_input_face);
        bInputEt = (EditText) mInputView.findViewById(R.id.et_mb_edit_content);

        // Attaches the keyboard watcher to the Activity window; the listener is the single place
        // that reacts to the keyboard closing.
        KeyboardUtil.attach((Activity) mContext, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (mInputLayoutDismissListener != null) {
                    mInputLayoutDismissListener.onKeyboardShowing(isShowing);
                }
                // Refreshes the hot-word tags on every keyboard show or hide.
                if (mHotWordAdapter != null) {
                    mHotWordAdapter.notifyDataSetChanged();
                }
                // Keyboard shown: the active face button goes to level 0. Keyboard hidden with the
                // panel visible: level 1, since the panel took the keyboard's place. Keyboard
                // hidden with the panel not visible: the overlay is treated as closed.
                if (isShowing) {
                    if (isBroadcastChat) {
                        bFaceBtn.setImageLevel(0);
                    } else {
                        mFaceBtn.setImageLevel(0);
                    }
                } else {
                    if (mPanelRoot.getVisibility() == View.VISIBLE) {
                        if (isBroadcastChat) {
                            bFaceBtn.setImageLevel(1);
                        } else {
                            mFaceBtn.setImageLevel(1);
                        }
                    } else {
                        // In loudspeaker mode a closed keyboard hides the overlay, calls the
                        // dismiss listener and re-shows the chat and footer that
                        // showLiveBroadCastView hid.
                        if (isBroadcastChat) {
                            bFaceBtn.setImageLevel(0);
                            mInputView.setVisibility(View.GONE);
                            dismiss(); //隐藏私信展示view
                            showBrocastBackground();
                        } else {
                            mFaceBtn.setImageLevel(0);
                        }
                        // In chat mode the overlay is hidden only while isChatShowing is true; the
                        // layout-dismiss listener is told in either mode.
                        if (isChatShowing) {
                            mInputView.setVisibility(View.GONE);
                            dismiss(); //隐藏私信展示view
                        }
                        if (mInputLayoutDismissListener != null) {
                            mInputLayoutDismissListener.onInputLayoutDismiss();
                        }
                    }
                }
            }
        });
        initHotWordData();
    }

    /**
     * Runs on every chat show, building a new face manager bound to the chat field. It reattaches
     * the switch with two sub-panels: faceLayout triggered by mFaceBtn, and hotWordLayout
     * triggered by mTvQuickMore.
     */
    private void initChatData() {

        ll_chat_layer.setVisibility(View.VISIBLE);
        ll_broadcast_layer.setVisibility(View.GONE);
        mInputEt.setHint(hintString);
        bInputEt.clearFocus();
        mInputEt.requestFocus();
        mFaceManager = new MBLiveFaceManager(mLiveBaseInterface, mContext, mInputEt, mPanelRoot, true);
        KPSwitchConflictUtil.attach(mPanelRoot, mInputEt, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean input_Visible) {
                StatisticsUtil.onEvent("90009");
                // When the flag is true the edit text gives up focus; otherwise it takes focus
                // back.
                if (input_Visible) {
                    mInputEt.clearFocus();
                } else {
                    mInputEt.requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(faceLayout, mFaceBtn),
                // (活动事件, 接收按键时间的控件)
                new KPSwitchConflictUtil.SubPanelAndTrigger(hotWordLayout, mTvQuickMore));


    }

    /**
     * Builds the hint with a target word chosen by isAudience before inflating, so initChatData
     * can apply it straight away.
     */
    private void initView(boolean isAudience) {
        if (isAudience) {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, "大家");
        } else {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, "主播");
        }
        findViewById();
        initChatData();
    }

    /**
     * Returns true whenever the panel root exists, even if neither the panel nor the keyboard was
     * showing.
     */
    public boolean hidePanelAndKeyboard() {
        boolean isVisible = false;
        if (mPanelRoot != null) {
            isVisible = true;
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        }

        return isVisible;
    }
    /**
     * Hides the overlay only when it is visible and returns whether it did. The chat and footer
     * are restored only when chat was not showing, which is the loudspeaker path that hid them.
     */
    public boolean goneInputLayout(){
        boolean isVisible = false;
        if(mInputView!=null&&mInputView.getVisibility()==View.VISIBLE){
            isVisible = true;
            mInputView.setVisibility(View.GONE);
            dismiss(); //隐藏私信展示view
            if (!isChatShowing) {
                showBrocastBackground();
            }
        }
        return isVisible;
    }

    /**
     * On the first call this inflates everything; on later calls it resets the chat layer only if
     * the loudspeaker layer was last, then rebuilds the face panel binding.
     */
    public void showInputView(boolean isAudience, boolean isShowChatView) {
        if (mInputView == null) {
            initView(isAudience);
        } else {
            if (!isLastChatShowing) {
                ll_chat_layer.setVisibility(View.VISIBLE);
                ll_broadcast_layer.setVisibility(View.GONE);
                quick_layout.setVisibility(View.VISIBLE);
                mInputEt.setHint(hintString);
                bInputEt.clearFocus();
            }
            initChatData();
            mInputView.setVisibility(View.VISIBLE);
        }
        // When the chat view is not being shown, the field takes focus and the keyboard opens with
        // the panel INVISIBLE rather than GONE.
        if (!isShowChatView) {
            // 页面加载后默认活动输入框光标 只处理聊天情况 大喇叭单独处理
            mInputEt.requestFocus();
            mPanelRoot.setVisibility(View.INVISIBLE);
            KeyboardUtil.showKeyboard(mInputEt);
        }
        isChatShowing = true;
        isLastChatShowing = true;
        isBroadcastChat = false;
    }

    /**
     * Same setup as showInputView, but it always goes through Utils.showAndHideKeyBoard instead of
     * forcing the keyboard open.
     */
    public void menuShowInputView(boolean isAudience) {
        if (mInputView == null) {
            initView(isAudience);
        } else {
            if (!isLastChatShowing) {
                ll_chat_layer.setVisibility(View.VISIBLE);
                ll_broadcast_layer.setVisibility(View.GONE);
                quick_layout.setVisibility(View.VISIBLE);
                mInputEt.setHint(hintString);
                bInputEt.clearFocus();
            }
            initChatData();
            mInputView.setVisibility(View.VISIBLE);
        }
        Utils.showAndHideKeyBoard(mInputEt.getContext());
        isChatShowing = true;
        isLastChatShowing = true;
        isBroadcastChat = false;
    }

    /**
     * Needs the views to be inflated, since mFlyMsgCheckBox is read first. While the box is ticked
     * hintString is left untouched, so unticking later restores the previous name.
     */
    public void setInputViewHint(String hintName) {
        if (mFlyMsgCheckBox.isChecked()) {
            mInputEt.setHint(R.string.mb_liveroom_iput_edt_danmucharge_hint);
        } else {
            hintString = mContext.getString(R.string.mb_liveroom_iput_edt_hint, hintName);
            mInputEt.setHint(hintString);
        }
    }

    //收起键盘
    public void goneKeyBoard() {
        // Picks the context of whichever field belongs to the active layer; it does nothing while
        // the overlay is hidden or not yet inflated.
        if (mInputView != null && mInputView.getVisibility() == View.VISIBLE) {
            if (isChatShowing) {
                Utils.showAndHideKeyBoard(mInputEt.getContext());
            } else {
                Utils.showAndHideKeyBoard(bInputEt.getContext());
            }
        }
    }

    /**
     * Hides the overlay without calling the dismiss listener or restoring the chat and footer.
     */
    public void onlyGoneInputView() {
        if (mInputView != null) {
            mInputView.setVisibility(View.GONE);
            isChatShowing = false;
        }
    }

    /**
     * Does nothing when the interface or its talk utility is missing, so text typed then stays in
     * the field.
     */
    public void sendChatMsg(EditText editText) {
        if (mLiveBaseInterface != null && mLiveBaseInterface.getTalkUtil() != null) {
            mLiveBaseInterface.getTalkUtil().sendBtn(false, editText);
        }
    }

    /**
     * Barrage success clears the chat field; plain chat sends leave clearing to the talk utility.
     */
    @Override
    public void onSuccess() {
        if (mInputEt != null) {
            mInputEt.setText("");
        }
    }

    public void setInputLayoutDismissListener(InputLayoutDismissListener inputLayoutDismissListener) {
        mInputLayoutDismissListener = inputLayoutDismissListener;
    }

    /**
     * Barrage text is checked untrimmed, so spaces pass the empty check. For length, 49 characters
     * are sent and 50 are rejected.
     */
    public void handlerSendEvent() {
        if (mFlyMsgCheckBox.isChecked()) {
            String barrage = mInputEt.getEditableText().toString();
            if (TextUtils.isEmpty(barrage)) {
                Utils.MakeToast("请输入飞屏的内容。");
                return;
            }
            if (barrage.length() >= 50) {
                Utils.MakeToast("飞屏内容过长，请保持在50个字以内。");
                return;
            }
            LiveBroadCastManager.sendBarrage(mContext, mLiveBaseInterface.getRoomId(), barrage, this);
            StatisticsUtil.onEvent("90047");
        } else {
            sendChatMsg(mInputEt);
            StatisticsUtil.onEvent("90042");
        }
    }

    /**
     * Chooses which face button the keyboard listener updates and whether closing the keyboard
     * always hides the overlay.
     */
    private boolean isBroadcastChat = false;

    /**
     * Inflates through findViewById rather than initView, so the chat hint is not built on this
     * path. It hides the room's chat and footer before showing the loudspeaker layer.
     */
    public void showLiveBroadCastView() {

        if (mInputView == null) {
            findViewById();
        }
        hideBrocastBackground();
        initBroadcastData();
        mPanelRoot.setVisibility(View.INVISIBLE);
        quick_layout.setVisibility(View.GONE);
        isChatShowing = false;
        isBroadcastChat = true;
    }

    /**
     * Sets isLastChatShowing to false so the next chat show resets the layer visibility.
     */
    private void initBroadcastData() {
        mInputView.setVisibility(View.VISIBLE);
        ll_chat_layer.setVisibility(View.GONE);
        ll_broadcast_layer.setVisibility(View.VISIBLE);
        mInputEt.clearFocus();
        bInputEt.requestFocus();
        // This face manager is not kept, so toPanel only drives the chat one.
        new MBLiveFaceManager(mLiveBaseInterface, mContext, bInputEt, mPanelRoot, false);
        KPSwitchConflictUtil.attach(mPanelRoot, bFaceBtn, bInputEt, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean b) {
                StatisticsUtil.onEvent("90009");
                if (b) {
                    bInputEt.clearFocus();
                } else {
                    bInputEt.requestFocus();
                }
            }
        });
        // In portrait it toggles the keyboard; in landscape it only requests focus again after 500
        // ms.
        if (!Utils.getIsScreenLandscape()) {
            Utils.showAndHideKeyBoard(bInputEt.getContext());
        } else {
            bInputEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bInputEt.requestFocus();
                }
            }, 500);
        }

        isLastChatShowing = false;
    }

    /**
     * Sends rid and msg as a GET. Code 200 shows success, one specific code opens the buy window,
     * and any other code shows the server message or a fallback. A null body is ignored and bad
     * JSON is only logged.
     */
    private void sendBroadCast(String content) {
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("msg", content);
        String url = Constants.LIVE_SEND_LOUDSPEAKER;
        instance.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.MakeToast("连接超时");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        int code = jsonObj.optInt("code");
                        String message = jsonObj.optString("message");
                        if (code == 200) {
                            Utils.MakeToast("广播发送成功");
                        } else if (code == 4202) {
                            MyDialogs.showBuyWindow(mContext);
                        } else {
                            Utils.MakeToast(TextUtils.isEmpty(message) ? "发送广播失败" : message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void goneBroadCastView() {
        if (mInputView != null) {
            mInputView.setVisibility(View.GONE);
            // Collapses the panel when it is up, then hides the soft keyboard using the window
            // token of the Activity's currently focused view.
            if (mPanelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
            }
            if (mContext != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {

                    imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
                }
            }

            isChatShowing = false;
        }
    }

    private void hideBrocastBackground() {
        // Paired with showBrocastBackground; both send the same second argument with opposite
        // actions.
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_chat_and_footer_view", 1048581, null);
    }

    private void showBrocastBackground() {
        AppBroadcastHelper.getInstance().sendBroadcast("action_show_chat_and_footer_view", 1048581, null);
    }

    /**
     * Reports the overlay's closing to the owner when a listener was given.
     */
    private void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Prefers the hot-word list held by NsApp when it is non-empty and falls back to the built-in
     * phrases otherwise; it runs once at inflation.
     */
    private void initHotWordData() {
        List<String> defaultHotWordList = new ArrayList<>();
        defaultHotWordList.add("嗨!");
        defaultHotWordList.add("画面太美我不敢看!");
        defaultHotWordList.add("大家好!");
        defaultHotWordList.add("666");
        defaultHotWordList.add("主播好漂亮!");
        defaultHotWordList.add("真棒!");
        defaultHotWordList.add("感觉身体被掏空了");
        defaultHotWordList.add("我就静静看一会!");
        defaultHotWordList.add("我的心里只有你没有他");

        List<String> netHotWordList = NsApp.getHotWordList();
        if (netHotWordList != null && netHotWordList.size() > 0) {
            mHotWordAdapter.clearAndAddAll(netHotWordList);
        } else {
            mHotWordAdapter.clearAndAddAll(defaultHotWordList);
        }
    }

    /**
     * Works only after a chat show has built mFaceManager. It opens the panel, forces the face
     * sub-panel visible and selects the entry given by firstOpera.
     */
    public void toPanel(int firstOpera) {
        if (mFaceManager != null) {
            KPSwitchConflictUtil.showPanel(mPanelRoot);//先隐藏键盘
            faceLayout.setVisibility(View.VISIBLE);
            mFaceManager.selectface(firstOpera);
        }
    }

    /**
     * Forwards to the panel so it can track keyboard height; it does nothing before inflation.
     */
    public void recordKeyboardStatus(Window window) {
        if (mPanelRoot != null) {
            mPanelRoot.recordKeyboardStatus(window);
        }

    }

    public void showInputView(boolean isAudience, boolean isshowLiveBroadCast, boolean isShowChatView) {
    }
}
