/*
 * Shows follow messages, requested with type "3" through BaseCommonMsgListActivity, and lets the
 * user follow or unfollow each sender. Tapping the follow or cancel-follow button calls
 * FocusManager.fanFocus for the message's fromUserId. On success the two buttons swap visibility,
 * and the item's hasFocus flag flips. An empty list shows the view built by
 * getBaseDefaultErrorView(4).
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonMsgListActivity;
import com.jalberen.adapter.NewAddFocusAdapter;
import com.jalberen.bean.MessageBean;
import com.jalberen.manager.FocusManager;
import com.jalberen.utils.DriverIntentUtil;

/**
 * 新增关注页面
 */
public class NewAddFocusActivity extends BaseCommonMsgListActivity {

    public static void start(Context context, boolean isFinish){
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, NewAddFocusActivity.class, isFinish, bundle);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle(R.string.message_add_focus);
        setBottomLineVisible();

    }

    @Override
    public BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new NewAddFocusAdapter(this);

    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Both buttons are looked up from the tapped row, so the success callback can swap them
        // after the request.
        TextView mFoucsTv = (TextView) adapter.getViewByPosition(position,R.id.tv_focus);
        TextView mCancelFoucsTv = (TextView) adapter.getViewByPosition(position,R.id.tv_cancel_focus);
        MessageBean messageBean = (MessageBean) adapter.getItem(position);
        if(view.getId() == R.id.tv_focus) {//关注
            focus( true,mFoucsTv,mCancelFoucsTv, messageBean);
        }else if(view.getId() == R.id.tv_cancel_focus){//取消关注
            focus(false,mFoucsTv,mCancelFoucsTv, messageBean);
        }
    }

    //关注或取消关注
    private void focus(boolean isClickFocus, TextView mFoucsTv, TextView mCancelFoucsTv,MessageBean messageBean){
        // The action code comes from the stored hasFocus flag, "2" when true and "1" when false,
        // not from which button was tapped. isClickFocus only decides which button is shown
        // afterwards.
        FocusManager.getInstance().fanFocus(messageBean.hasFocus ? "2" : "1", messageBean.fromUserId, new FocusManager.FocusCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess() {
                hideDialog();
                if(isClickFocus){//点击了关注
                    mFoucsTv.setVisibility(View.GONE);
                    mCancelFoucsTv.setVisibility(View.VISIBLE);
                }else{//取消关注
                    mFoucsTv.setVisibility(View.VISIBLE);
                    mCancelFoucsTv.setVisibility(View.GONE);
                }
                // XOR with true flips the flag. For example, false becomes true, so the next tap
                // on this row sends "2".
                messageBean.hasFocus ^= true;

            }

            @Override
            public void onFail(String message) {
                // On failure, the buttons and the hasFocus flag are left unchanged.
                hideDialog();
            }
        });
    }

    @Override
    protected View getCustomEmptyDataLayout() {
        return getBaseDefaultErrorView(4);
    }

    /**
     * Message type sent to the base list request for this screen.
     */
    @Override
    public String requestType() {
        return "3";
    }
}
