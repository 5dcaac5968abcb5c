/*
 * Lists new followers with their name, follow time and avatar, and shows either a follow or a
 * cancel-follow button according to the item's hasFocus flag.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.MessageBean;
import com.jalberen.view.CircleUserImageView;

public class NewAddFocusAdapter extends BaseQuickAdapter<MessageBean,BaseViewHolder> {

    private Context mContext;

    public NewAddFocusAdapter(Context context){
        super(R.layout.new_add_focus_item);
        mContext=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.addOnClickListener(R.id.tv_focus);
        if (item!=null){
            helper.setText(R.id.tv_title,item.fromUserName);
            helper.setText(R.id.tv_focus_time,item.updateDate);
            // When hasFocus is true, tv_cancel_focus is shown and tv_focus is hidden; when it is
            // false, the reverse, so each row shows exactly one of the two buttons.
            if(item.hasFocus){
                helper.getView(R.id.tv_focus).setVisibility(View.GONE);
                helper.getView(R.id.tv_cancel_focus).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.tv_focus).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_cancel_focus).setVisibility(View.GONE);
            }
            CircleUserImageView circleUserImageView = helper.getView(R.id.iv_head_icon);
            circleUserImageView.setUserInfo(item.fromUserPhotoUrl,item.fromUserId);
        }
        // Both buttons are child click targets, so the handler tells follow from cancel by view
        // id.
        helper.addOnClickListener(R.id.tv_focus,R.id.tv_cancel_focus);
    }
}
