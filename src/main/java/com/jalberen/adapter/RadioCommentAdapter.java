/*
 * Shows comments as rows with author, time, text and a floor number, plus a preview of up to two
 * replies under each. Reply lines are built as styled text whose user names can be tapped; each
 * tap is reported by user id to the ChatNameItemClickListener. Taps on the comment body, the two
 * reply lines and the more-replies label go to the adapter's child-click callback. The listener
 * may be null, and then name taps do nothing.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.inf.ChatNameItemClickListener;
import com.jalberen.utils.SpanUtils;
import com.jalberen.view.CircleUserImageView;
import com.jalberen.view.ClickableMovementMethod;

public class RadioCommentAdapter extends BaseQuickAdapter<ChatListResponse, BaseViewHolder> {
    private Context mContext;
    private ChatNameItemClickListener mListener;
    public RadioCommentAdapter(Context context,ChatNameItemClickListener listener) {
        super(R.layout.comment_item);
        mContext=context;
        mListener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatListResponse item) {
        ((CircleUserImageView) helper.getView(R.id.iv_head_icon)).setUserInfo(item.fromUidPhotoUrl,item.fromUid);
        helper.setText(R.id.tv_name,item.fromUidName);
        helper.setText(R.id.tv_time,item.createTimeDesc);
        helper.setText(R.id.tv_content,item.content);
        // Floor numbers count from one by layout position, so the row at position 0 reads "第1楼".
        helper.setText(R.id.tv_lou,"第"+(helper.getLayoutPosition()+1)+"楼");
        LinearLayout reLayout=  helper.getView(R.id.ll_replay);
        // The reply box shows only when the reply list is non-null and non-empty. The first two
        // replies fill the two lines, and any beyond those are not drawn here.
        if (item.commentFeedPNList!=null && item.commentFeedPNList.size()>0){
            reLayout.setVisibility(View.VISIBLE);
            TextView commentContFirLine=helper.getView(R.id.tv_first_line);
            TextView commentContSecLine=helper.getView(R.id.tv_second_line);
            // With a single reply the second line is hidden, so a recycled view does not keep an
            // earlier row's second reply.
            if (item.commentFeedPNList.size()==1){
                commentContFirLine.setVisibility(View.VISIBLE);
                commentContSecLine.setVisibility(View.GONE);
                setCommentDes(commentContFirLine,item,item.commentFeedPNList.get(0));
            }else if (item.commentFeedPNList.size()>=2){
                commentContFirLine.setVisibility(View.VISIBLE);
                commentContSecLine.setVisibility(View.VISIBLE);
                setCommentDes(commentContFirLine,item,item.commentFeedPNList.get(0));
                setCommentDes(commentContSecLine,item,item.commentFeedPNList.get(1));
            }else {
                commentContFirLine.setVisibility(View.GONE);
                commentContSecLine.setVisibility(View.GONE);
            }
            TextView moreReplay=helper.getView(R.id.tv_more);
            // The more label appears only when the comment says more replies exist, and it shows
            // residualCount as the response gives it.
            if (item.commentPNMore){
                moreReplay.setText("查看"+item.residualCount+"条回复>");
                moreReplay.setVisibility(View.VISIBLE);
            }else {
                moreReplay.setVisibility(View.GONE);
            }
        }else {
            reLayout.setVisibility(View.GONE);
        }
        // Child clicks are registered on every bind, including for views that are hidden on this
        // row.
        helper.addOnClickListener(R.id.tv_more);

        helper.addOnClickListener(R.id.tv_second_line);
        helper.addOnClickListener(R.id.tv_first_line);
        helper.addOnClickListener(R.id.tv_content);
    }

    /**
     * Writes one reply into a line. When the reply is addressed to the comment's own author it
     * reads "name: content"; otherwise it reads "from 回复 to: content", so a reply from B to C
     * reads "B:  回复 C: text". Each click span follows the name it applies to, so only the names
     * react to taps, not the separator or the content. A null reply leaves the line unchanged.
     */
    private void setCommentDes(TextView contentView,ChatListResponse item,ChatListResponse.CommentFeedPNList commentFeedPNList){
        if (commentFeedPNList!=null){

            if (item.fromUid.equals(commentFeedPNList.toUid)){
                SpanUtils.with(contentView)
                        .append(commentFeedPNList.fromUidName+": ")
                        .setClickSpan(setClickableSpan(commentFeedPNList.fromUid),ClickableMovementMethod.getInstance())
                        .append(commentFeedPNList.content)
                        .create();
            }else {
                SpanUtils.with(contentView)
                        .append(commentFeedPNList.fromUidName+": ")
                        .setClickSpan(setClickableSpan(commentFeedPNList.fromUid),ClickableMovementMethod.getInstance())
                        .append(" 回复 ")
                        .append(commentFeedPNList.toUidName+": ")
                        .setClickSpan(setClickableSpan(commentFeedPNList.toUid),ClickableMovementMethod.getInstance())
                        .append(commentFeedPNList.content)
                        .create();

            }
        }
    }


    /**
     * Builds a span that sends the given user id to the listener on tap, drawn in the color_666666
     * resource with no underline. A new span is made for each name.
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
