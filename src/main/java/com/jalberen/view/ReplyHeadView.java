/*
 * Header for a reply list that shows the sender's avatar, name, message content and time from a
 * ChatListResponse, and forwards taps on the content text to a ClickContentCallback. Construction
 * inflates the layout, looks up the four views, wires the content click handler and then attaches
 * the inflated tree.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.inf.SimpleClickListener;

public class ReplyHeadView extends FrameLayout {

    private CircleUserImageView mHeadIconIv;
    private TextView mName;
    private TextView mTimeTv;
    private TextView mContentTv;
    private ClickContentCallback mListener;

    public ReplyHeadView(@NonNull Context context) {
        this(context,null);
    }

    public ReplyHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReplyHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }
    private void init(Context context,AttributeSet attrs, int defStyleAttr) {
        View headView = inflateLayout(context);
        initViewInternal(headView, context);
    }

    private void initViewInternal(View headView, Context context) {
        mName = (TextView) headView.findViewById(R.id.tv_name);
        mTimeTv = (TextView) headView.findViewById(R.id.tv_time);
        mContentTv = (TextView) headView.findViewById(R.id.tv_content);
        mHeadIconIv = (CircleUserImageView) headView.findViewById(R.id.iv_head_icon);

        // The handler only needs mContentTv, which is already looked up, so wiring it before
        // addView is fine.
        setListener();
        addView(headView);
    }

    private void setListener() {
        mContentTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mListener != null) {
                    mListener.onContentCallBack();
                }
            }
        });
    }

    /**
     * A null response leaves the views as they were. Each field is passed straight to setText, so
     * a null field in the response shows as empty text. The avatar view receives both the photo
     * URL and the sender uid.
     */
    public void bindData(ChatListResponse mChatListResponse) {
        if (mChatListResponse != null) {
            mHeadIconIv.setUserInfo(mChatListResponse.fromUidPhotoUrl,mChatListResponse.fromUid);
            mName.setText(mChatListResponse.fromUidName);
            mContentTv.setText(mChatListResponse.content);
            mTimeTv.setText(mChatListResponse.createTimeDesc);
        }
    }

    /**
     * The click handler reads mListener when a tap happens, so the callback can be set or replaced
     * at any time; null turns it off.
     */
    public void setClickContentCallback(ClickContentCallback clickContentCallback) {
         mListener = clickContentCallback;
    }

    public interface ClickContentCallback {
        void onContentCallBack();
    }
    /**
     * A layout from a subclass must contain tv_name, tv_time, tv_content and iv_head_icon.
     */
    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.replay_list_head, null);
    }
}
