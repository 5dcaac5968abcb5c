/*
 * Shows users as rows with a round avatar, a name and a follow button. The button's text,
 * background and colour follow isFocus: followed users read 取消关注 in grey, and others read 关注 in
 * green. Taps on the button go to the adapter's child-click callback, and the data must be updated
 * and the row rebound before the button changes.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.UserActionBean;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.view.CircleUserImageView;

public class UserActionAdapter extends BaseQuickAdapter<UserActionBean, BaseViewHolder> {
    private Context mContext;
    public UserActionAdapter(Context context) {
        super(R.layout.user_action_item);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserActionBean item) {
        if (item!=null){
            // The avatar view is loaded through GlideEngine first and then given the user's
            // details through setUserInfo.
            GlideEngine.getInstance().loadCircle(mContext,item.photoUrl, helper.getView(R.id.iv_head_icon));
            helper.setText(R.id.tv_title,item.name);

            TextView textView=helper.getView(R.id.tv_focus);
            if (item.isFocus){
                textView.setText("取消关注");
                textView.setBackgroundResource(R.drawable.focus_item_btn_selected_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }else {
                textView.setText("关注");
                textView.setBackgroundResource(R.drawable.focus_item_btn_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_00BE06));
            }
            ((CircleUserImageView) helper.getView(R.id.iv_head_icon)).setUserInfo(mContext,item.photoUrl,item.userId);

        }
        helper.addOnClickListener(R.id.tv_focus);
    }
}
