/*
 * Wires a live room's chat input bar: the text field, send and gift buttons, a face panel toggle
 * and a button that resets the chat target to everyone. Views are found in the supplied layout, or
 * in a newly inflated chat layout when none is given, and a LiveFaceManager is built over the face
 * stub. A text watcher swaps send and gift by whether text is present and shows the reset button
 * only in public chat with a chosen user and an empty field. Every click first checks login, and
 * sending also checks the network and the room's speaking rule before the fragment's talk helper
 * sends the text.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;

public class LiveInputManager implements View.OnClickListener {
    private Context mContext;
    private ImageView faceBtn;
    private EditText inputEidt;
    private View sendBtn, sendGiftBtn;
    private LiveFaceManager faceManager;
    private View live_face_del;
    private TextView mChatGiftRoot;
    private View mLiveInputView;
    private LiveBaseInterface fragment;

    /**
     * A null fragment makes the text watcher and setHitEditText return early; the click handlers
     * call it directly.
     */
    public LiveInputManager(Context context, View liveInputView, LiveBaseInterface fragment) {
        this.mContext = context;
        this.fragment = fragment;
        this.mLiveInputView = liveInputView;
        findViewByFace();
    }

    /**
     * Always restores the face icon; the result is whatever goneFaceView reports, or false when
     * there is no face manager.
     */
    public boolean goneFace() {
        faceBtn.setImageResource(R.drawable.live_input_face_icon);
        if (faceManager != null && faceManager != null) {
            return faceManager.goneFaceView();
        }
        return false;
    }

    private void findViewByFace() {
        // With no supplied view a chat layout is inflated, so the lookups below always have a
        // root.
        if (mLiveInputView == null){
            NSLog.i("LiveInputManager","mLiveInputView  被回收 ");
            mLiveInputView = View.inflate(mContext,R.layout.ns_chat_layout,null);
        }
        faceBtn = (ImageView) mLiveInputView.findViewById(R.id.live_face_icon);
        live_face_del = mLiveInputView.findViewById(R.id.live_face_del);
        inputEidt = (EditText) mLiveInputView.findViewById(R.id.live_chat_input);
        sendBtn = mLiveInputView.findViewById(R.id.live_chat_send);
        // live_chat_gift is looked up twice, so sendGiftBtn and mChatGiftRoot are the same view
        // and get the same listener.
        sendGiftBtn = mLiveInputView.findViewById(R.id.live_chat_gift);
        sendGiftBtn.setOnClickListener(this);
        mChatGiftRoot = (TextView) mLiveInputView.findViewById(R.id.live_chat_gift);
        mChatGiftRoot.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        live_face_del.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        inputEidt.setOnClickListener(this);
        inputEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(fragment == null){
                    return;
                }
                // Non-empty text shows send and hides gift, and empty text does the reverse; the
                // isShown check skips repeating the swap on each keystroke.
                if (s != null && s.toString().length() > 0) {
                    if (!sendBtn.isShown()) {
                        sendBtn.setVisibility(View.VISIBLE);
                        sendGiftBtn.setVisibility(View.GONE);
                    }
                } else {
                    sendBtn.setVisibility(View.GONE);
                    sendGiftBtn.setVisibility(View.VISIBLE);
                }

                // The reset button is hidden in private chat. In public chat it is hidden when the
                // target uid is 0, meaning everyone, or when text is typed, and shown only for a
                // chosen user with an empty field. With no target object it is left as it is.
                if (fragment.isprivateChat()) {
                    live_face_del.setVisibility(View.GONE);
                } else if (fragment.getPublicChatObject() != null) {
                    if (fragment.getPublicChatObject().getUid() == 0) {
                        live_face_del.setVisibility(View.GONE);
                    } else if (s != null && s.toString().length() > 0) {
                        live_face_del.setVisibility(View.GONE);
                    } else {
                        live_face_del.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The face manager writes into the same input field it is given here.
        faceManager = new LiveFaceManager(fragment, mContext, inputEidt, (ViewStub) mLiveInputView.findViewById(R.id.live_face_stub));
        // Starts hidden until a chat target is chosen.
        live_face_del.setVisibility(View.GONE);
    }

    /**
     * A null user or uid 0 gives the everyone hint, otherwise the hint names the user. The reset
     * button is shown here for a chosen user in public chat, but never hidden.
     */
    public void setHitEditText(UserBase userBase) {
        if(fragment == null){
            return;
        }
        if (fragment.isprivateChat()) {
            live_face_del.setVisibility(View.GONE);
        } else {
            if (userBase != null && userBase.getUid() != 0){
                live_face_del.setVisibility(View.VISIBLE);
            }
        }
        if (userBase != null && userBase.getUid() != 0) {
            inputEidt.setHint("对" + userBase.getNickname() + "说");
        } else {
            inputEidt.setHint("对所有人说");
        }
    }
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if(id == R.id.live_face_del){
            // Users who are not logged in are sent to login and the action stops; each branch
            // below does this with its own prompt.
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            // A uid-0 user resets the target to everyone, and the hint is then taken back from the
            // talk helper.
            fragment.getTalkUtil().setPublicChatObject(new UserBase(0L, "所有人"));
            setHitEditText(fragment.getTalkUtil().getPublicChatObject());
            live_face_del.setVisibility(View.GONE);
        }else if(id == R.id.live_chat_send){
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            // With no network a toast is shown and the stored network state is refreshed, so a
            // later tap can pass once the connection returns.
            if (NsApp.currentNetType.equals(NsApp.NetType.NONET)) {
                Utils.MakeToast("当前没有网络！");
                NetUtils.updateNetState();
                return;
            }
            if (!publicChatSetting()) {
                return;
            }
            fragment.getTalkUtil().sendBtn(fragment.isprivateChat(), inputEidt);
        }else if(id == R.id.live_face_icon){
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            StatisticsUtil.onEvent("90009");
            // If the face panel is open, it is closed and the keyboard is brought back on the
            // input; otherwise the icon switches and the panel opens 50 ms later through the
            // button's message queue.
            if (getIsShow()) {
                faceBtn.setImageResource(R.drawable.live_input_face_icon);
                faceManager.goneFaceView();
                NSLog.e("live_face_icon  getIsShow true");
                inputEidt.requestFocus();
                Utils.showAndHideKeyBoard(inputEidt.getContext());
            } else {
                faceBtn.setImageResource(R.drawable.live_input_icon);
                faceBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faceManager.showLiveFaceView();
                    }
                }, 50);
            }
        }else if(id == R.id.live_chat_gift){
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
                return;
            }
            StatisticsUtil.onEvent("90012");
            // With the keyboard up, it is hidden, the pager is told not to intercept touches, and
            // the face panel is closed; the chat list scrolls to the bottom only if goneFace
            // returns true. The gift panel opens either way.
            if (fragment.isKeyShow()) {
                fragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                Utils.hiddenKeyBoard(mContext);
                if (goneFace()) {
                    fragment.chatListToBottom();
                }
            }
            fragment.showGift();
        }else if(id == R.id.live_chat_input){
            // A tap on the field only matters when logged out: the keyboard is hidden and login
            // opens.
            if (NsApp.mUserBase == null) {
                Utils.hiddenKeyBoard(mContext);
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
        }
    }

    /**
     * 公聊发言控制(0：公开发言，1：仅一富及以上用户可发言，2：仅房间管理员可发言)
     */
    private boolean publicChatSetting() {
        // Example: sendType 1 with wealth level 0 shows a toast and returns false, so nothing is
        // sent. Any sendType outside 0 to 2 also returns false, without a toast.
        int sendType = fragment.getRoomInfo().getSendType();
        if (NsApp.mUserBase == null) {
            return false;
        }
        switch (sendType) {
            case 0:
                break;
            case 1:
                if (NsApp.mUserBase.getWealthlevel() <= 0) {
                    MyToast.MakeToast(mContext,"当前房间仅允许一富以及以上用户发言");
                    return false;
                }
                break;
            case 2:
                if (NsApp.mUserBase.getManagerLevel() <= 0) {
                    MyToast.MakeToast(mContext,"当前房间仅允许房间管理员发言");
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * False when no face manager exists, otherwise the face manager's own state.
     */
    public boolean getIsShow() {
        if (faceManager != null && faceManager != null) {
            return faceManager.getIsShow();
        }
        return false;
    }

    /**
     * Returns a positive fixed width in pixels as set. WRAP_CONTENT (-2), MATCH_PARENT (-1) and 0
     * all fall through to MATCH_PARENT (-1).
     */
    public int getGiftBtnWidth() {
        if (mChatGiftRoot != null) {
            ViewGroup.LayoutParams layoutParams = mChatGiftRoot.getLayoutParams();
            if (layoutParams.width > 0) {
                return layoutParams.width;
            }
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
