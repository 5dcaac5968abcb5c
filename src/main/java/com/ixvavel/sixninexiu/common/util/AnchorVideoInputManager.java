/*
 * Runs the comment input bar of an anchor video page. It finds the input views (or inflates them
 * when none are given) and sends all their clicks through one onClick. As the text changes, it
 * switches between the send and gift buttons and shows or hides the clear-reply button. The reply
 * target is held by the AnchorVideoInfoFragment: this class reads it through getReplyUserbase to
 * choose the hint and the clear button's state, and asks the fragment to reset it. A
 * DynamicCommentLiveFaceManager built over the same EditText and a ViewStub shows and hides the
 * emoji panel, and faceBtn's icon is swapped to match.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;

public class AnchorVideoInputManager implements View.OnClickListener {
    /**清除回复对象按钮*/
    private  View live_face_del;
    /**输入框*/
    private EditText inputEidt;
    /**发送按钮*/
    private View sendBtn,sendGiftBtn;
    /**表情按钮*/
    private ImageView faceBtn;
    /**表情控制器*/
    private DynamicCommentLiveFaceManager faceManager;
    private Context mContext;
    private AnchorVideoInfoFragment fragment;
    private View mLiveInputView;
    /**
     * mLiveInputView may be null, in which case a fresh layout is inflated. The fragment must be
     * non-null, because findViewByFace ends by calling fragment.getReplyUserbase() without a
     * check.
     */
    public AnchorVideoInputManager( Context mContext, View mLiveInputView, AnchorVideoInfoFragment inputlayout) {
        this.mContext = mContext;
        fragment = inputlayout;
        this.mLiveInputView = mLiveInputView;
        findViewByFace();
    }

    /**
     * Always resets the face icon, even if the panel was not open. It returns whatever
     * goneFaceView reports, or false when there is no face manager.
     */
    public boolean goneFace(){
        faceBtn.setImageResource(R.drawable.live_input_face_icon);
        if(faceManager!=null&&faceManager!=null)
            return faceManager.goneFaceView();
        return false;

    }

    private void findViewByFace() {
        // The inflated layout has no parent, so nothing shows it until it is attached somewhere.
        if (mLiveInputView == null)
            mLiveInputView = View.inflate(mContext, R.layout.ns_chat_layout, null);

        faceBtn = (ImageView) mLiveInputView.findViewById(R.id.live_face_icon);//面板表情图片
        live_face_del = mLiveInputView.findViewById(R.id.live_face_del);//清除回复对象



        inputEidt = (EditText) mLiveInputView.findViewById(R.id.live_chat_input);//聊天输入框
        sendBtn = mLiveInputView.findViewById(R.id.live_chat_send);//发送按钮
        sendGiftBtn = mLiveInputView.findViewById(R.id.live_chat_gift);//显示礼物按钮
        sendGiftBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        live_face_del.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        inputEidt.setOnClickListener(this);

        inputEidt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fragment == null) {
                    return;
                }
                // Any non-empty text shows send and hides gift. The isShown check skips redundant
                // calls, but isShown also looks at ancestor visibility.
                if(s!=null&&s.toString().length()>0){//输入框中有内容
                    if(!sendBtn.isShown()){
                        sendBtn.setVisibility(View.VISIBLE);
                        sendGiftBtn.setVisibility(View.GONE);
                    }

                }else{//输入框中没有内容
                    sendBtn.setVisibility(View.GONE);
                    sendGiftBtn.setVisibility(View.VISIBLE);
                }

                // The clear-reply button is visible only when a reply target with a nickname
                // exists and the box is empty. For example, nickname "A" with empty text makes it
                // visible, and typing "x" hides it. With no reply target at all, the button is
                // left as it was.
                if(fragment.getReplyUserbase()!=null){
                    if(TextUtils.isEmpty(fragment.getReplyUserbase().getNickname())){//没有点击评论用户
                        live_face_del.setVisibility(View.GONE);
                    }else{//有评论用户才 进行输入框中是否有内容的判断
                        if(s!=null&&s.toString().length()>0){//输入框中有内容
                            live_face_del.setVisibility(View.GONE);
                        }else{//输入框中没有内容
                            live_face_del.setVisibility(View.VISIBLE);
                        }
                    }

                }


            }
        });
        // The face manager is built only after the listeners and views exist, because it takes the
        // same EditText.
        faceManager = new DynamicCommentLiveFaceManager(
                mContext, inputEidt, (ViewStub) mLiveInputView.findViewById(R.id.live_face_stub));
        // Hidden first so that setHitEditText can reveal it only when the current reply target has
        // a nickname.
        live_face_del.setVisibility(View.GONE);

        setHitEditText(fragment.getReplyUserbase());
    }

    /**输入文本置空*/
    public void resetEditText(){
        inputEidt.setText("");
    }

    /**
     * Returns early, leaving the hint untouched, when there is no fragment. It can show the clear
     * button but never hides it; callers such as onClick hide it themselves. A target with a
     * nickname gets a "reply to" hint built from that nickname; any other case gets the default
     * hint.
     */
    public void setHitEditText(UserBase replyUserbase) {
        if (fragment == null) {
            return;
        }

        if(replyUserbase!=null&&!TextUtils.isEmpty(replyUserbase.getNickname())){
            live_face_del.setVisibility(View.VISIBLE);
        }

        if(replyUserbase!=null&&!TextUtils.isEmpty(replyUserbase.getNickname())){
            inputEidt.setHint("回复"+replyUserbase.getNickname()+"说");
        }else{
            inputEidt.setHint("评论一下");
        }
    }

    /**
     * The panel is closed only if it is currently shown. The keyboard is hidden in every case.
     */
    public void hindeKeyBord() {
        if (faceManager != null && faceManager.getIsShow()) {
            faceBtn.setImageResource(R.drawable.live_input_face_icon);
            faceManager.goneFaceView();
        }
        if (inputEidt != null)
            Utils.hiddenKeyBoard(inputEidt.getContext());
    }


    public void showKeyBord() {
        if (inputEidt != null)
            Utils.showKeyBoard(inputEidt.getContext());
    }

    @Override
    public void onClick(View view) {

        // The login gate runs for every click, including a tap on the input field. If the fragment
        // has no activity, the prompt is skipped and the click is handled as if the user were
        // logged in.
        if (!NsApp.mAccountManager.isUserLogin()&& fragment.getActivity()!=null) {
            Utils.startLogin(fragment.getActivity(),fragment.getString(R.string.live_login_audience));
            return;
        }

        // After the fragment clears its reply target, the hint is re-applied from whatever target
        // remains. The button is hidden explicitly because setHitEditText never hides it.
        if(view.getId() == R.id.live_face_del){
            fragment.resetReplyUserbase();
            setHitEditText(fragment.getReplyUserbase());
            live_face_del.setVisibility(View.GONE);
        } else if(view.getId() == R.id.live_chat_send){//发送评论
            // Without a network, a toast is shown and the stored network state is refreshed before
            // returning, so nothing is sent.
            if (NsApp.currentNetType.equals(NsApp.NetType.NONET)) {
                Utils.MakeToast("当前没有网络！");
                NetUtils.updateNetState();
                return;
            }

            if (!NsApp.mAccountManager.isUserLogin() && fragment.getActivity() != null) {
                Utils.startLogin(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                return;
            }


            // Non-empty text is passed to addComment exactly as typed, without trimming. The box
            // is not cleared here; resetEditText does that.
            if(!TextUtils.isEmpty(inputEidt.getText().toString())){
                fragment.addComment(inputEidt.getText()
                        .toString());
            }else{
                MyToast.MakeToast(mContext, "请输出评论内容");
            }
        } else if (view.getId() == R.id.live_face_icon) {
            if (!NsApp.mAccountManager.isUserLogin() && fragment.getActivity() != null) {
                Utils.startLogin(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                return;
            }
            // Toggles the emoji panel. Opening it is posted to faceBtn with a 50 ms delay, while
            // closing it happens at once.
            if (getIsShow()) {
                faceBtn.setImageResource(R.drawable.live_input_face_icon);
                faceManager.goneFaceView();
            } else {
                faceBtn.setImageResource(R.drawable.live_input_icon);
                faceBtn.postDelayed(new Runnable() {
                    public void run() {
                        faceManager
                                .showLiveFaceView();
                    }
                }, 50L);
            }

        }else if(view.getId() == R.id.live_chat_gift){//直播间礼物按钮
            if (!NsApp.mAccountManager.isUserLogin() && fragment.getActivity() != null) {
                Utils.startLogin(fragment.getActivity(), fragment.getString(R.string.live_login_audience));
                return;
            }

            // The keyboard is hidden before the gift view opens so that the two do not overlap.
            Utils.hiddenKeyBoard(mContext);
            fragment.showVideoGiftView();
        }

    }

    /**
     * Reports false when there is no face manager.
     */
    public boolean getIsShow() {
        if(faceManager!=null&&faceManager!=null)
            return faceManager.getIsShow();
        return false;
    }
}
