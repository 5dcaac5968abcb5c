/*
 * Renders a comment list in which each row shows the author's avatar, name, time, text and a floor
 * number, plus a preview of up to two replies. Each reply line is built by setCommentDes, which
 * uses setClickableSpan to make user names tappable; a tap passes that user's uid to the listener
 * given at construction. Taps on other row widgets are registered as child clicks and handled
 * outside the adapter.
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

public class CommentAdapter extends BaseQuickAdapter<ChatListResponse, BaseViewHolder> {

    private Context mContext;

    /**
     * Receives the uid of a name tapped inside a reply line; if it is null, taps on names do
     * nothing.
     */
    private ChatNameItemClickListener mListener;

    public CommentAdapter(Context context, ChatNameItemClickListener listener) {
        super(R.layout.comment_item);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatListResponse item) {
        //第一条顶部隐藏
        View line_view = helper.getView(R.id.v_topview);
        // The top divider is hidden only at layout position 0 and is shown again on every other
        // row, since a reused view may be in either state.
        if (helper.getLayoutPosition() == 0) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.VISIBLE);
        }
        ((CircleUserImageView) helper.getView(R.id.iv_head_icon)).setUserInfo(item.fromUidPhotoUrl,item.fromUid);
        helper.setText(R.id.tv_name, item.fromUidName);
        helper.setText(R.id.tv_time, item.createTimeDesc);
        helper.setText(R.id.tv_content, item.content);
        // Floor numbers are one-based from the layout position, so position 0 reads 第1楼 and
        // position 4 reads 第5楼.
        helper.setText(R.id.tv_lou, "第" + (helper.getLayoutPosition() + 1) + "楼");
        LinearLayout ll_peply = helper.getView(R.id.ll_replay);
        // The reply block appears only when at least one reply exists; one reply fills the first
        // line and hides the second, and two or more fill both lines with the first two entries.
        if (item.commentFeedPNList != null && item.commentFeedPNList.size() > 0) {
            ll_peply.setVisibility(View.VISIBLE);
            TextView tv_first_line = helper.getView(R.id.tv_first_line);
            TextView tv_second_line = helper.getView(R.id.tv_second_line);
            if (item.commentFeedPNList.size() == 1) {
                tv_first_line.setVisibility(View.VISIBLE);
                tv_second_line.setVisibility(View.GONE);
                setCommentDes(tv_first_line, item, item.commentFeedPNList.get(0));
            } else if (item.commentFeedPNList.size() >= 2) {
                tv_first_line.setVisibility(View.VISIBLE);
                tv_second_line.setVisibility(View.VISIBLE);
                setCommentDes(tv_first_line, item, item.commentFeedPNList.get(0));
                setCommentDes(tv_second_line, item, item.commentFeedPNList.get(1));
            } else {
                tv_first_line.setVisibility(View.GONE);
                tv_second_line.setVisibility(View.GONE);
            }

            //更多
            TextView tv_more = helper.getView(R.id.tv_more);
            // The more link shows residualCount, so a count of 3 gives 查看3条回复>; it is hidden
            // whenever commentPNMore is false.
            if (item.commentPNMore) {
                tv_more.setText("查看" + item.residualCount + "条回复>");
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }
        } else {
            ll_peply.setVisibility(View.GONE);
        }
        // These ids are registered as child click targets on every bind, so the base adapter's
        // child click handler receives taps on them.
        helper.addOnClickListener(R.id.tv_more);
        helper.addOnClickListener(R.id.tv_second_line);
        helper.addOnClickListener(R.id.tv_first_line);
        helper.addOnClickListener(R.id.ll_replay);
        helper.addOnClickListener(R.id.tv_content);
        helper.addOnClickListener(R.id.tv_store, R.id.tv_share, R.id.tv_speak, R.id.tv_zan);
    }


    /**
     * A reply addressed to the comment's own author reads "name: content"; any other reply reads
     * "from 回复 to: content", with each name's span carrying its own uid.
     */
    private void setCommentDes(TextView textView, ChatListResponse listItemBean, ChatListResponse.CommentFeedPNList commentPNListBean) {
        if (commentPNListBean != null) {
            if (listItemBean.fromUid.equals(commentPNListBean.toUid)) {
                SpanUtils.with(textView)
                        .append(commentPNListBean.fromUidName + ": ")
                        .setClickSpan(setClickableSpan(commentPNListBean.fromUid), ClickableMovementMethod.getInstance())
                        .append(commentPNListBean.content)
                        .create();
            } else {
                SpanUtils.with(textView)
                        .append(commentPNListBean.fromUidName + ": ")
                        .setClickSpan(setClickableSpan(commentPNListBean.fromUid), ClickableMovementMethod.getInstance())
                        .append(" 回复 ")
                        .append(commentPNListBean.toUidName + ": ")
                        .setClickSpan(setClickableSpan(commentPNListBean.toUid), ClickableMovementMethod.getInstance())
                        .append(commentPNListBean.content)
                        .create();
            }

        }

    }

    /**
     * Returns a new span for each call, bound to the given uid, drawn in color_666666 with no
     * underline.
     */
    public ClickableSpan setClickableSpan(String uid) {
        ClickableSpan myclickablespan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null) {
                    mListener.onNameClickListener(uid);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                /*设置文字颜色*/
                ds.setColor(mContext.getResources().getColor(R.color.color_666666));
                /*不显示下划线*/
                ds.setUnderlineText(false);
            }
        };
        return myclickablespan;
    }
}
