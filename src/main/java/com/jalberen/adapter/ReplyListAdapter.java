/*
 * Lists the replies under one comment, each with avatar, name, time and text. mParentId is the
 * user id that replies are compared against: a reply addressed to that id shows only its content.
 * Any other reply gets a "from 回复 to: content" prefix whose names can be tapped, and each tap is
 * reported by user id to the listener. Taps on the text go to the adapter's child-click callback.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.inf.ChatNameItemClickListener;
import com.jalberen.utils.SpanUtils;
import com.jalberen.view.CircleUserImageView;
import com.jalberen.view.ClickableMovementMethod;

public class ReplyListAdapter extends BaseQuickAdapter<ChatListResponse.CommentFeedPNList, BaseViewHolder> {
    private Context mContext;
    private ChatNameItemClickListener mListener;
    private String mParentId;
    public ReplyListAdapter(Context context,String parentId,ChatNameItemClickListener listener) {
        super(R.layout.replay_list_item);
        mContext=context;
        mParentId=parentId;
        mListener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatListResponse.CommentFeedPNList item) {
        ((CircleUserImageView) helper.getView(R.id.iv_head_icon)).setUserInfo(item.fromUidPhotoUrl,item.fromUid);
        helper.setText(R.id.tv_name,item.fromUidName);
        helper.setText(R.id.tv_time,item.createTimeDesc);
        TextView commentContView=helper.getView(R.id.tv_content);
        // TextUtils.equals treats two nulls as equal, so a null parent id and a null target also
        // show plain content.
        if (TextUtils.equals(mParentId,item.toUid)){
            commentContView.setText(item.content);
        } else {
            // Each click span follows the name it covers, so a reply from B to C reads "B:  回复 C:
            // text" with only B and C tappable.
            SpanUtils.with(commentContView)
                    .append(  item.fromUidName +": ")
                    .setClickSpan(setClickableSpan(item.fromUid), ClickableMovementMethod.getInstance())
                    .append(" 回复 ")
                    .append(item.toUidName +": ")
                    .setClickSpan(setClickableSpan(item.toUid),ClickableMovementMethod.getInstance())
                    .append(item.content)
                    .create();
        }
        helper.addOnClickListener(R.id.tv_content);
    }

    /**
     * Same span as in the comment list: a tap sends the uid to the listener if one was given, and
     * the text uses the color_666666 resource without underline.
     */
    public ClickableSpan setClickableSpan(String uid){
        return  new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    mListener.onNameClickListener(uid);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_666666));
                ds.setUnderlineText(false);
            }
        };
    }

}
