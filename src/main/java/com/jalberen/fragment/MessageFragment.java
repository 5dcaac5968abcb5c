/*
 * Shows the four message entries of the message tab; each opens its own activity on click. Their
 * unread badges follow the sticky GET_ALL_MSG_COUNT event. Counts can arrive through
 * receiveStickyEvent, or through the sticky event read at the end of initContentView once the
 * views exist. Both paths end in the same update, which is skipped until the badge views are
 * bound.
 */
package com.jalberen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalberen.EventBus.EventCode;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.HelperActivity;
import com.jalberen.activity.NewAddFocusActivity;
import com.jalberen.activity.ReceiveGoodActivity;
import com.jalberen.activity.ReceiveGoodCommentActivity;
import com.jalberen.bean.AllMsgCountBean;
import com.jalberen.fragment.base.BaseFragment;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息tab：小助手、评论、新增关注、点赞四类消息和各自的未读数（来自首页的粘性事件 GET_ALL_MSG_COUNT）
 */
public class MessageFragment extends BaseFragment {

    private TextView mHelperCountTv;
    private TextView mCommentCountTv;
    private TextView mFocusCountTv;
    private TextView mGoodCountTv;

    public static MessageFragment newInstance() {
        // Starts with an empty arguments Bundle, since the fragment reads no extras.
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState, LayoutInflater inflater) {
        // The badge fields are assigned here and stay null before this runs; the null check in
        // receiveStickyEvent relies on that.
        mHelperCountTv = rootView.findViewById(R.id.tv_helper_count);
        mCommentCountTv = rootView.findViewById(R.id.tv_comment_count);
        mFocusCountTv = rootView.findViewById(R.id.tv_focus_count);
        mGoodCountTv = rootView.findViewById(R.id.tv_good_count);
        // Each entry starts its activity from the fragment's mContext, always passing false as the
        // second argument.
        rootView.findViewById(R.id.rl_helper).setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                HelperActivity.start(mContext, false);
            }
        });
        rootView.findViewById(R.id.rl_comment).setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                ReceiveGoodCommentActivity.start(mContext, false);
            }
        });
        rootView.findViewById(R.id.rl_new_focus).setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                NewAddFocusActivity.start(mContext, false);
            }
        });
        rootView.findViewById(R.id.rl_good).setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                ReceiveGoodActivity.start(mContext, false);
            }
        });
        // 注册在 onCreate，那时视图还没有，先到的粘性未读数在这里补上
        MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        // getStickyEvent returns the most recent sticky MessageEvent, whatever its code. The code
        // check inside receiveStickyEvent decides whether it is used.
        if (event != null) {
            receiveStickyEvent(event);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveStickyEvent(MessageEvent event) {
        super.receiveStickyEvent(event);
        // Three checks must all pass: the views exist, the code is GET_ALL_MSG_COUNT, and the
        // payload is an AllMsgCountBean. Anything else is ignored after the base class has seen
        // it.
        if (mHelperCountTv != null && event.getCode() == EventCode.GET_ALL_MSG_COUNT && event.getData() instanceof AllMsgCountBean) {
            AllMsgCountBean countBean = (AllMsgCountBean) event.getData();
            // Note the mapping: fansCount feeds the new-follow badge and favourCount feeds the
            // likes badge.
            setCount(mHelperCountTv, countBean.assistantCount);
            setCount(mCommentCountTv, countBean.commentCount);
            setCount(mFocusCountTv, countBean.fansCount);
            setCount(mGoodCountTv, countBean.favourCount);
        }
    }

    private void setCount(TextView countTv, String count) {
        // An empty string from fillMsgCount hides the badge with GONE, so it takes no space; any
        // other text shows it.
        String text = CommonUtils.fillMsgCount(count);
        countTv.setText(text);
        countTv.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
